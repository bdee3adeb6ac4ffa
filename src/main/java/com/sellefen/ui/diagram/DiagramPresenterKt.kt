@file:JvmName("DiagramPresenterKt")

package com.sellefen.ui.diagram

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

import com.sellefen.diagram.DiagramElement
import com.sellefen.mpt.exe.value.StructureValue
import com.sellefen.mpt.exe.value.Value
import com.sellefen.mpt.exe.value.value
import com.sellefen.mpt.model.realResolvedType

import diagram.Diagram
import diagram.toDiagram

/**
 * Position holds four numbers read as left, top, right, bottom, so [10, 20, 110, 70] gives a 100
 * by 50 rectangle.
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
    // A component is skipped if it has no recorded source or its source is not a structure.
    // Otherwise its position is rewritten as reals, in the same order build reads.
    updated.filterIsInstance<ComponentElement>().forEach { element ->
        val mpt = matches[element.model]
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
    // Reconverting from the root value picks up the rewritten positions. If the diagram has no
    // recorded source, it is returned unchanged.
    val newDiagram = matches[diagram]?.toDiagram() ?: diagram
    return newDiagram to updated
}
