/*
 * Shows a connector as a fixed "Connector" text label, drawn through the native canvas at a
 * movable position. Its bounds and rectangle come only from the position and the measured text, so
 * the size can't be changed. Hit testing checks just those bounds, and any move sets the position
 * to the target.
 */
package com.sellefen.ui.diagram

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas

import com.sellefen.diagram.DiagramContext
import com.sellefen.diagram.DiagramElement
import com.sellefen.diagram.Handle
import com.sellefen.diagram.HitType
import com.sellefen.diagram.InteractionElement
import com.sellefen.diagram.RectangularElement
import com.sellefen.diagram.geometry.Direction

import diagram.Connector

import org.jetbrains.skia.Color
import org.jetbrains.skia.Font
import org.jetbrains.skia.Paint
import org.jetbrains.skia.TextLine

class ConnectorElement(
    override val model : Connector,
    var position: Offset
) : RectangularElement<Connector> {

    private val label = "Connector"
    private val font = Font(null, 14f)
    /**
     * The text line is measured once, and its width and height set the bounds for the element's
     * whole life.
     */
    private val line = TextLine.make(label, font)
    private val paint = Paint().apply { color = Color.BLACK }

    override val point: Offset
        get() = position

    override val rectangle: Rect
        get() = bounds

    /**
     * The width has 10 units added, matching the 10-unit indent of the text in draw.
     */
    override val bounds: Rect get() = Rect(position,
        Size(line.width + 10f, line.height))


    override fun draw(context: DiagramContext, gc: DrawScope) {
        val startX = position.x + 10f
        val startY = position.y
        // The baseline lies ascent (negative) below the top.
        gc.drawContext.canvas.nativeCanvas.drawTextLine(line, startX, startY - line.ascent, paint)
    }

    override fun hitTest(
        context: DiagramContext, type: HitType, zone: Rect,
        result: MutableList<DiagramElement<*>>
    ) {
        if (bounds.overlaps(zone)) {
            result.add(this)
        }
    }

    override fun interactionElements(): List<InteractionElement> {
        // Only corner handles are offered, yet move ignores the handle, so dragging one moves the
        // whole label rather than resizing it.
        return Direction.corners.map {
            Handle(this, it)
        }
    }

    override fun move(
        context: DiagramContext, target: Offset, interaction: InteractionElement?,
        affected: MutableList<DiagramElement<*>>
    ) {
        affected.add(this)
        // Children are not moved, so a connector moves alone unless its owning component moves it.
        position = target
    }

}
