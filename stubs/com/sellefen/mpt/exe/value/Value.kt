// Replacement of the host's value API, written for this plug-in: the host program can't be had.
package com.sellefen.mpt.exe.value

import com.sellefen.mpt.model.nullableAnyResolvedType
import com.sellefen.mpt.model.realResolvedType
import com.sellefen.mpt.model.type.ResolvedType
import com.sellefen.mpt.model.type.StructuredResolvedType

abstract class Value(val type: ResolvedType) {
    /** The qualified name of the value's type. */
    val qualifiedName: String get() = type.qualifiedName

    /** A structure's field value, null where there is none. */
    open fun valueAt(name: String): Value? = null
}

data class FieldValue(val name: String, val value: Value)

class StructureValue(fields: List<FieldValue>, type: StructuredResolvedType) : Value(type) {
    private val fields = fields.associateTo(LinkedHashMap()) { it.name to it.value }

    override fun valueAt(name: String): Value? = fields[name]

    fun assignField(name: String, value: Value) {
        fields[name] = value
    }
}

object NullValue : Value(nullableAnyResolvedType)

class RealValue(val real: Double) : Value(realResolvedType)

class StringValue(val string: String) : Value(ResolvedType("string"))

class ListValue(val items: List<Value>, itemType: ResolvedType) : Value(ResolvedType("list<${itemType.qualifiedName}>"))

/** A list value of the given item type, made item by item. */
fun <T> List<T>.value(type: ResolvedType, item: (T) -> Value): Value = ListValue(map(item), type)

val Double.value: Value get() = RealValue(this)

val String?.value: Value get() = this?.let { StringValue(it) } ?: NullValue

val Value.asReal: Double get() = (this as RealValue).real

val Value.asString: String get() = (this as StringValue).string

val Value.asValueList: List<Value> get() = (this as ListValue).items
