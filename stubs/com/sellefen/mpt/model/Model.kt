// Replacement of the host's type model, written for this plug-in: the host program can't be had.
package com.sellefen.mpt.model

import com.sellefen.mpt.model.type.ResolvedType

val realResolvedType = ResolvedType("real")

val nullableAnyResolvedType = ResolvedType("any?")

/** Knows the given types by qualified name. */
class MptParserContext(types: List<ResolvedType>) {
    private val types = types.associateBy { it.qualifiedName }

    fun typeForNamed(name: String): ResolvedType = types[name] ?: error("Unknown type $name")
}
