/*
 * Converts a connector, a list of doubles named anchor, to and from a structured value typed by
 * the name diagram::Connector. toMpt wraps each double as a value in a list. Value.toConnector
 * reads that list back as reals.
 */
package diagram

import com.sellefen.mpt.exe.value.FieldValue
import com.sellefen.mpt.exe.value.StructureValue
import com.sellefen.mpt.exe.value.Value
import com.sellefen.mpt.exe.value.asReal
import com.sellefen.mpt.exe.value.asValueList
import com.sellefen.mpt.exe.value.value
import com.sellefen.mpt.model.MptParserContext
import com.sellefen.mpt.model.nullableAnyResolvedType
import com.sellefen.mpt.model.type.StructuredResolvedType

public data class Connector(
    val anchor: List<Double> = emptyList()
) {
    /**
     * Elements are tagged with nullableAnyResolvedType, and each Double goes through the value
     * extension.
     */
    public fun toMpt(_mptContext_: MptParserContext): StructureValue = StructureValue(listOf(
        FieldValue("anchor", anchor.value(nullableAnyResolvedType) { it.value })),
        Connector.mptType(_mptContext_)
    )

    public companion object {
        public val mptName: String = "diagram::Connector"

        public fun converter(value: Value): Connector = value.toConnector()

        public fun mptType(_mptContext_: MptParserContext): StructuredResolvedType =
            _mptContext_.typeForNamed(mptName) as StructuredResolvedType
    }
}

public fun Value.toConnector(
    anchor: List<Double>? = null,
    matches__: (Value, Any) -> Unit = { _, _ -> }
): Connector {
    // The anchor field is required: if valueAt returns null, the non-null assertion throws. Any
    // argument that is not null, even an empty list, skips the read.
    val anchor = anchor ?: valueAt("anchor")!!.asValueList.map { it.asReal }
    val result = Connector(anchor)

    matches__(this, result)
    return result
}
