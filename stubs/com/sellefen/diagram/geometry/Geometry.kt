// Replacement of the diagram view library's geometry, written for this plug-in: the library can't be had.
package com.sellefen.diagram.geometry

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

/** dx and dy: -1 for the left or top side, 1 for the right or bottom side, 0 for neither. */
enum class Direction(val dx: Int, val dy: Int) {
    TopLeft(-1, -1), Top(0, -1), TopRight(1, -1), Right(1, 0),
    BottomRight(1, 1), Bottom(0, 1), BottomLeft(-1, 1), Left(-1, 0);

    fun pointOf(rect: Rect) = Offset(
        if (dx < 0) rect.left else if (dx > 0) rect.right else rect.center.x,
        if (dy < 0) rect.top else if (dy > 0) rect.bottom else rect.center.y)

    companion object {
        val corners = entries.filter { it.dx != 0 && it.dy != 0 }
    }
}

/** Moves the sides that direction names to target. */
fun growTo(rect: Rect, direction: Direction, target: Offset) = Rect(
    if (direction.dx < 0) target.x else rect.left,
    if (direction.dy < 0) target.y else rect.top,
    if (direction.dx > 0) target.x else rect.right,
    if (direction.dy > 0) target.y else rect.bottom)

/** A smaller rectangle grows to the minimum, keeping its top left. */
fun Rect.coerceAtLeast(minWidth: Float, minHeight: Float) =
    Rect(left, top, maxOf(right, left + minWidth), maxOf(bottom, top + minHeight))
