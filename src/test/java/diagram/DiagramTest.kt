/*
 * Checks the conversion between Diagram and values in both directions. A diagram with a filled
 * element, a default Element() and a connection whose second end is null comes back equal. A
 * structure that has no connections field makes toDiagram throw NullPointerException instead of
 * giving an empty list.
 */
package diagram

import com.sellefen.mpt.exe.value.FieldValue
import com.sellefen.mpt.exe.value.StructureValue
import com.sellefen.mpt.model.MptParserContext
import com.sellefen.mpt.model.type.StructuredResolvedType

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class DiagramTest {
    private val context = MptParserContext(
        listOf(Diagram.mptName, Element.mptName, Connector.mptName, Connection.mptName).map(::StructuredResolvedType))

    @Test
    fun diagramComesBackEqualThroughValues() {
        val diagram = Diagram(
            listOf(Element("a", listOf(0.0, 0.0, 120.0, 70.0), listOf(Connector(listOf(0.0, 0.5)))), Element()),
            listOf(Connection(Connector(listOf(1.0, 0.5)), null)))
        assertEquals(diagram, diagram.toMpt(context).toDiagram())
    }

    @Test
    fun valueWithoutConnectionsThrows() {
        // The structure is built by hand with only the elements field, taken from an empty
        // diagram's value.
        val value = StructureValue(listOf(FieldValue("elements", Diagram(emptyList()).toMpt(context).valueAt("elements")!!)),
            Diagram.mptType(context))
        assertFailsWith<NullPointerException> { value.toDiagram() }
    }
}
