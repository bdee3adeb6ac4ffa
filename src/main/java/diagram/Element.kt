/*
 * Converts a diagram element with an optional id, a numeric position and connectors to and from a
 * structured value. toMpt builds a StructureValue typed by the context's named type, and toElement
 * reads one back, letting callers override fields and observe each result through a callback.
 */
package diagram

import com.sellefen.mpt.exe.value.FieldValue
import com.sellefen.mpt.exe.value.NullValue
import com.sellefen.mpt.exe.value.StructureValue
import com.sellefen.mpt.exe.value.Value
import com.sellefen.mpt.exe.value.asReal
import com.sellefen.mpt.exe.value.asString
import com.sellefen.mpt.exe.value.asValueList
import com.sellefen.mpt.exe.value.value
import com.sellefen.mpt.model.MptParserContext
import com.sellefen.mpt.model.nullableAnyResolvedType
import com.sellefen.mpt.model.type.StructuredResolvedType

data class Element(
    val id: String? = null,
    val position: List<Double> = emptyList(),
    val connectors: List<Connector> = emptyList()
) {
    /**
     * Fields are wrapped with the nullable-any type, and connectors convert recursively with the
     * same context.
     */
    fun toMpt(_mptContext_: MptParserContext): StructureValue = StructureValue(
        listOf(
            FieldValue("id", id.value),
            FieldValue("position", position.value(nullableAnyResolvedType) { it.value }),
            FieldValue("connectors", connectors.value(nullableAnyResolvedType) { it.toMpt(_mptContext_) })
        ),
        mptType(_mptContext_)
    )

    companion object {
        val mptName = "diagram::Element"
        fun mptType(_mptContext_: MptParserContext) =
            _mptContext_.typeForNamed(mptName) as StructuredResolvedType
        fun converter(value: Value) = value.toElement()
    }
}

// Fields not given are read from the value; "position" and "connectors" must be present.
fun Value.toElement(
    id: String? = null,
    position: List<Double>? = null,
    connectors: List<Connector>? = null,
    matches__: (Value, Any) -> Unit = { _: Value, _ : Any -> }
): Element {
    // A missing id, or one holding NullValue, becomes null, and the callback is passed down to
    // each connector conversion.
    val element = Element(
        id ?: valueAt("id")?.let { if (it != NullValue) it.asString else null },
        position ?: valueAt("position")!!.asValueList.map { it.asReal },
        connectors ?: valueAt("connectors")!!.asValueList.map { it.toConnector(matches__ = matches__) }
    )
    // The callback runs once the connectors are converted, receiving the source value and the
    // finished element.
    matches__(this, element)
    return element
}
