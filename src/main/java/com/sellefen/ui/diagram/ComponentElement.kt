/*
 * Draws a diagram component as a white rounded box with a black outline, a horizontal rule 50
 * units below its top and a 50 by 50 square at its top-left, and owns the connector elements as
 * its children. Hit testing, handles and dragging all act on the mutable rectangle. A drag either
 * resizes the box through one of its own handles or translates the box and every connector by the
 * same amount.
 */
package com.sellefen.ui.diagram

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

import com.sellefen.diagram.DiagramContext
import com.sellefen.diagram.DiagramElement
import com.sellefen.diagram.Handle
import com.sellefen.diagram.HitType
import com.sellefen.diagram.InteractionElement
import com.sellefen.diagram.RectangularElement
import com.sellefen.diagram.geometry.Direction
import com.sellefen.diagram.geometry.coerceAtLeast
import com.sellefen.diagram.geometry.growTo

import diagram.Diagram
import diagram.Element

import org.jetbrains.skia.Font

class ComponentElement(
    val container: Diagram,
    override val model: Element,
    val connectors: List<ConnectorElement>,
    override var rectangle: Rect) : RectangularElement<Element> {

    private val font = Font(null, 24f)

    override val children: List<DiagramElement<*>> = connectors

    override val bounds: Rect get() = rectangle

    override val point: Offset
        get() = rectangle.topLeft


    override fun draw(context: DiagramContext, gc: DrawScope) {

        val radius = 5f
        val delta = 50f
        // The width shrinks as zoom grows but never exceeds 2: at scale 2 and density 1 it is 1,
        // while at scale 0.5 it would be 4 and is capped at 2.
        val normalStroke = (2f/(context.viewPoint.scale*context.density)).coerceAtMost(2f)
        val blackStroke = Stroke(normalStroke)

        gc.drawRoundRect(Color.White, rectangle.topLeft, rectangle.size, CornerRadius(radius))
        gc.drawLine(Color.Black, rectangle.topLeft + Offset(0f, delta), rectangle.topRight + Offset(0f, delta),normalStroke)
        gc.drawLine(Color.Black, rectangle.topLeft + Offset(delta, 0f), rectangle.topLeft + Offset(delta, delta),normalStroke)
        // The outline is drawn last so it stays on top of the white fill and the two rules.
        gc.drawRoundRect(Color.Black, rectangle.topLeft, rectangle.size, CornerRadius(radius), blackStroke)
    }

    override fun hitTest(
        context: DiagramContext, type: HitType, zone: Rect,
        result: MutableList<DiagramElement<*>>
    ) {
        // Connectors are only tested when the box itself overlaps the zone, and they are added
        // before the box, so they come first in the result.
        if (rectangle.overlaps(zone)) {
            for (element in children) {
                element.hitTest(context, type, zone, result)
            }
            result.add(this)
        }
    }


    override fun interactionElements(): List<InteractionElement> {
        // One handle per direction entry, all bound to this element, so move can tell its own
        // handles apart.
        return Direction.entries.map {
            Handle(this, it)
        }
    }

    override fun move(
        context: DiagramContext, target: Offset, interaction: InteractionElement?,
        affected: MutableList<DiagramElement<*>>
    ) {
        affected.add(this)
        // Only a handle owned by this element resizes it, and the size never drops below 100 by
        // 50.
        rectangle = if (interaction is Handle && interaction.element == this)
            growTo(rectangle, interaction.direction, target).coerceAtLeast(100f, 50f)
        else {
            // Children must be moved before the rectangle is reassigned, because their offset is
            // taken from the old top-left: with the box at (10,10), a child at (30,40) and the
            // target at (100,100), the child goes to (120,130).
            children.forEach { child ->
                val p = target + (child.point - rectangle.topLeft)
                child.move(context, p, null, affected)
            }
            Rect(target, rectangle.size)
        }
    }


}
