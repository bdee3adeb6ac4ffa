/*
 * Shows a diagram value in a 200 dp tall view and writes moved component positions back into the
 * value it came from. The held value is converted to a Diagram once per value, and a map records
 * which source Value each converted object came from. DiagramState builds the view elements from
 * that model. After a move, updateAfterMove uses the map to store each component's new rectangle
 * in its source structure, then converts the value again.
 */
package com.sellefen.ui.diagram

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import com.sellefen.diagram.DiagramElement
import com.sellefen.diagram.DiagramState
import com.sellefen.diagram.DiagramView
import com.sellefen.mpt.exe.value.StructureValue
import com.sellefen.mpt.exe.value.Value
import com.sellefen.mpt.exe.value.value
import com.sellefen.mpt.model.realResolvedType
import com.sellefen.mpt.ui.model.MuiApp
import com.sellefen.mpt.ui.plugin.Presenter
import com.sellefen.mpt.ui.plugin.PresenterOptions
import com.sellefen.mpt.ui.plugin.ValueHolder

import diagram.Diagram
import diagram.toDiagram

object DiagramPresenter: Presenter {
    @Composable
    override fun View(holder: ValueHolder, options: PresenterOptions, app: MuiApp) {
        val diagram = holder.value
        // Keyed on the held value, so conversion and the match map are only rebuilt when a
        // different value arrives.
        val (model, matches) = remember(diagram) {
            // maps each converted Kotlin object back to the value it was built from
            val matches = mutableMapOf<Any, Value>()
            val result = holder.value.toDiagram { v, c -> matches[c] = v }
            Pair(result, matches.toMap())
        }
        val diagramState = remember(model) {
            DiagramState(
                build = { model.build() },
                updateAfterMove = { updateAfterMove(model, matches, it) },
                onSelectionChange = { selected -> }
            )
        }
        var size by remember { mutableStateOf(IntSize.Zero) }
        // Size stays zero until the first layout pass reports it, so fitting waits for a real
        // size; after that the viewpoint is refit on every recomposition.
        if (size != IntSize.Zero) {
            diagramState.viewPoint = diagramState.viewPointToFitBounds()
        }
        DiagramView(
            state = diagramState,
            modifier = Modifier
                .fillMaxWidth()
                .height(200.dp)
                .onGloballyPositioned { size = it.size }
        )
    }
}

/**
 * Position is read as left, top, right, bottom: [10, 20, 110, 70] gives a 100×50 rectangle at (10,
 * 20). Every connector starts at Offset.Zero.
 */
fun Diagram.build(): List<DiagramElement<*>> =
    elements.map {
        ComponentElement(
            this,
            it,
            it.connectors.map {
                ConnectorElement(
                    it,
                    Offset.Zero,
                )
            },
            it.position.let { Rect(it[0].toFloat(), it[1].toFloat(), it[2].toFloat(), it[3].toFloat()) }
        )
    }

fun updateAfterMove(
    diagram: Diagram,
    matches: Map<Any, Value>,
    updated: List<DiagramElement<*>>,
): Pair<Diagram, List<*>> {
    updated.filterIsInstance<ComponentElement>().forEach { element ->
        val mpt = matches[element.model]
        // Components whose model has no recorded source, or whose source is not a structure, are
        // left unchanged.
        if (mpt is StructureValue)
            mpt.assignField(
                "position",
                listOf(
                    element.rectangle.left,
                    element.rectangle.top,
                    element.rectangle.right,
                    element.rectangle.bottom
                ).value(realResolvedType) { it.toDouble().value }
            )
    }
    // Converts again from the value behind the whole diagram so the returned model shows the new
    // positions; falls back to the old model if that value was not recorded.
    val newDiagram = matches[diagram]?.toDiagram() ?: diagram
    return newDiagram to updated
}
