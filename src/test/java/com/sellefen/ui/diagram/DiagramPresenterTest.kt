/*
 * Runs a diagram through the presenter's path: a two-element Diagram becomes a value, toDiagram
 * reads that value back into a model, and the model's build and updateAfterMove feed a
 * DiagramState. The tests press, drag and release on that state as a user would. They then check
 * the state's elements, or read the value again to see what a move wrote back.
 */
package com.sellefen.ui.diagram

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

import com.sellefen.diagram.DiagramState
import com.sellefen.mpt.exe.value.Value
import com.sellefen.mpt.model.MptParserContext
import com.sellefen.mpt.model.type.StructuredResolvedType
import com.sellefen.mpt.ui.plugin.PresenterFactory

import diagram.Connection
import diagram.Connector
import diagram.Diagram
import diagram.Element
import diagram.toDiagram

import java.util.ServiceLoader

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertSame

class DiagramPresenterTest {
    private val context = MptParserContext(
        listOf(Diagram.mptName, Element.mptName, Connector.mptName, Connection.mptName).map(::StructuredResolvedType))
    /**
     * Element a spans 0,0 to 120,70 and has one connector at anchor 0, 0.5; element b spans 200,40
     * to 330,120 and has no connectors.
     */
    private val value = Diagram(listOf(
        Element("a", listOf(0.0, 0.0, 120.0, 70.0), listOf(Connector(listOf(0.0, 0.5)))),
        Element("b", listOf(200.0, 40.0, 330.0, 120.0)))).toMpt(context)

    /** Joins the conversion, build and updateAfterMove as DiagramPresenter does. */
    private val state = run {
        // The callback records, for each model object, the value it was read from, and
        // updateAfterMove gets this map after each move.
        val matches = mutableMapOf<Any, Value>()
        val model = value.toDiagram { v, c -> matches[c] = v }
        DiagramState(build = { model.build() }, updateAfterMove = { updateAfterMove(model, matches, it) }, onSelectionChange = {})
    }

    /**
     * Only release ends the gesture, so a check on the value must come after all three calls.
     */
    private fun drag(from: Offset, to: Offset) {
        state.press(from)
        state.drag(to)
        state.release()
    }

    @Test
    fun factoryFoundThroughServiceLoaderAcceptsOnlyDiagrams() {
        // single() fails unless exactly one PresenterFactory is registered for ServiceLoader.
        val factory = ServiceLoader.load(PresenterFactory::class.java).single()
        assertSame(DiagramPresenter, factory.accept(value))
        assertNull(factory.accept(value.valueAt("elements")!!))
    }

    @Test
    fun buildReadsLeftTopRightBottomWithConnectorsAsChildren() {
        // The list is read as left, top, right and bottom, not as a size, so 200,40,330,120 gives
        // the same Rect.
        val b = state.elements[1] as ComponentElement
        assertEquals(Rect(200f, 40f, 330f, 120f), b.rectangle)
        assertEquals(listOf(Connector(listOf(0.0, 0.5))), state.elements[0].children.map { it.model })
    }

    @Test
    fun draggingComponentMovesItsConnectorsAndWritesPosition() {
        // The press at 60,60 lies inside a, and the drag moves it by 10,20, which takes its
        // rectangle from 0,0,120,70 to 10,20,130,90.
        drag(Offset(60f, 60f), Offset(70f, 80f))
        val a = state.elements[0] as ComponentElement
        assertEquals(Rect(10f, 20f, 130f, 90f), a.rectangle)
        assertEquals(Offset(10f, 20f), a.connectors[0].point)
        assertEquals(listOf(10.0, 20.0, 130.0, 90.0), value.toDiagram().elements[0].position)
    }

    @Test
    fun resizingByCornerHandleStopsAt100By50() {
        // This first press selects b, so that its handles exist for the next press.
        state.press(Offset(250f, 100f))
        state.release()
        // Dragging the bottom-right corner to 210,45 would make b 10 by 5; the size stops at 100
        // by 50 and the top-left stays, which gives 200,40,300,90.
        drag(Offset(330f, 120f), Offset(210f, 45f))
        assertEquals(Rect(200f, 40f, 300f, 90f), (state.elements[1] as ComponentElement).rectangle)
    }

    @Test
    fun pressOnConnectorInsideComponentPicksConnector() {
        // The point 5,5 lies inside a and also near its connector, and the connector is picked
        // over the component.
        state.press(Offset(5f, 5f))
        assertIs<ConnectorElement>(state.selected)
    }
}
