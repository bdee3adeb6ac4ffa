/*
 * Converts a diagram, a list of elements plus a list of connections, to and from a structured
 * value typed by the name diagram::Diagram. toMpt converts each nested item with the same parser
 * context. Value.toDiagram rebuilds the items through Value.toElement and Value.toConnection,
 * passing matches__ down.
 */
package diagram

import com.sellefen.mpt.exe.value.FieldValue
import com.sellefen.mpt.exe.value.StructureValue
import com.sellefen.mpt.exe.value.Value
import com.sellefen.mpt.exe.value.asValueList
import com.sellefen.mpt.exe.value.value
import com.sellefen.mpt.model.MptParserContext
import com.sellefen.mpt.model.nullableAnyResolvedType
import com.sellefen.mpt.model.type.StructuredResolvedType

public data class Diagram(
    val elements: List<Element>,
    val connections: List<Connection> = emptyList()
) {
    public fun toMpt(_mptContext_: MptParserContext): StructureValue = StructureValue(listOf(
        FieldValue("elements", elements.value(nullableAnyResolvedType) { it.toMpt(_mptContext_) }),
        FieldValue("connections", connections.value(nullableAnyResolvedType) { it.toMpt(_mptContext_) })),
        Diagram.mptType(_mptContext_)
    )

    public companion object {
        public val mptName: String = "diagram::Diagram"

        public fun converter(value: Value): Diagram = value.toDiagram()

        public fun mptType(_mptContext_: MptParserContext): StructuredResolvedType =
            _mptContext_.typeForNamed(mptName) as StructuredResolvedType
    }
}

public fun Value.toDiagram(
    elements: List<Element>? = null,
    connections: List<Connection>? = null,
    matches__: (Value, Any) -> Unit = { _, _ -> }
): Diagram {
    // Both list fields are required: an absent field makes the non-null assertion throw. Elements
    // are read before connections.
    val elements = elements ?: valueAt("elements")!!.asValueList.map { it.toElement(matches__ = matches__) }
    val connections = connections ?: valueAt("connections")!!.asValueList.map { it.toConnection(matches__ = matches__) }
    val result = Diagram(elements, connections)

    // Reported last, after every nested conversion. For one connection with both connectors, the
    // callbacks come in this order: source, target, connection, then this diagram.
    matches__(this, result)
    return result
}
