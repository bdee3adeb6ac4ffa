// Replacement of the host's types, written for this plug-in: the host program can't be had.
package com.sellefen.mpt.model.type

open class ResolvedType(val qualifiedName: String)

class StructuredResolvedType(qualifiedName: String) : ResolvedType(qualifiedName)
