// Replacement of the diagram view library's element API, written for this plug-in: the library can't be had.
package com.sellefen.diagram

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.drawscope.DrawScope

import com.sellefen.diagram.geometry.Direction

interface DiagramElement<T> {
    val model: T
    /** The point that a body drag moves. */
    val point: Offset
    val bounds: Rect
    val children: List<DiagramElement<*>> get() = emptyList()

    fun draw(context: DiagramContext, gc: DrawScope)

    /** Adds to result each element under zone, the first being the one a press picks. */
    fun hitTest(context: DiagramContext, type: HitType, zone: Rect, result: MutableList<DiagramElement<*>>)

    fun interactionElements(): List<InteractionElement>

    /** Moves to target, or drags interaction to it, adding each element changed to affected. */
    fun move(context: DiagramContext, target: Offset, interaction: InteractionElement?, affected: MutableList<DiagramElement<*>>)
}

interface RectangularElement<T> : DiagramElement<T> {
    val rectangle: Rect
}

/** A part of the selected element that the pointer can drag. */
interface InteractionElement {
    val point: Offset
}

/** Sits at the point of the element's rectangle on that side or corner. */
class Handle(val element: RectangularElement<*>, val direction: Direction) : InteractionElement {
    override val point: Offset get() = direction.pointOf(element.rectangle)
}

/** The kind of hit test that the view asks for: what lies under the pointer. */
enum class HitType { Pointer }

/** Diagram point = (screen point - offset) / scale. */
data class ViewPoint(val scale: Float = 1f, val offset: Offset = Offset.Zero)

class DiagramContext(val viewPoint: ViewPoint, val density: Float)
