// Replacement of the diagram view library's view, written for this plug-in: the library can't be had.
package com.sellefen.diagram

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity

@Composable
fun DiagramView(state: DiagramState, modifier: Modifier = Modifier) {
    state.density = LocalDensity.current.density
    Canvas(modifier
        .onSizeChanged { state.size = it }
        .pointerInput(state) {
            awaitEachGesture {
                val down = awaitFirstDown()
                state.press(state.toDiagram(down.position))
                drag(down.id) {
                    state.drag(state.toDiagram(it.position))
                    it.consume()
                }
                state.release()
            }
        }) {
        state.revision
        val viewPoint = state.viewPoint
        withTransform({
            translate(viewPoint.offset.x, viewPoint.offset.y)
            scale(viewPoint.scale, viewPoint.scale, pivot = Offset.Zero)
        }) {
            state.elements.forEach { drawElement(state, it) }
            val side = 2 * state.handleRadius / viewPoint.scale
            state.selected?.interactionElements()?.forEach {
                drawRect(Color.Blue, it.point - Offset(side / 2, side / 2), Size(side, side))
            }
        }
    }
}

private fun DrawScope.drawElement(state: DiagramState, element: DiagramElement<*>) {
    element.draw(state.context, this)
    element.children.forEach { drawElement(state, it) }
}
