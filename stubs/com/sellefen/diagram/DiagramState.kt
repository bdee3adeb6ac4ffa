// Replacement of the diagram view library's state, written for this plug-in: the library can't be had.
package com.sellefen.diagram

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize

/** Holds the elements, the viewpoint and the pointer interaction; DiagramView draws and drives it. */
class DiagramState(
    build: () -> List<DiagramElement<*>>,
    private val updateAfterMove: (List<DiagramElement<*>>) -> Unit,
    private val onSelectionChange: (List<DiagramElement<*>>) -> Unit
) {
    val elements = build()
    var viewPoint by mutableStateOf(ViewPoint())
    var size = IntSize.Zero
    var density = 1f
    var selected: DiagramElement<*>? by mutableStateOf(null)
        private set
    /** Counts the moves, so that the view redraws after each. */
    var revision by mutableIntStateOf(0)
        private set

    private var interaction: InteractionElement? = null
    private var start = Offset.Zero
    private var startPoint = Offset.Zero
    private val affected = mutableListOf<DiagramElement<*>>()

    val context get() = DiagramContext(viewPoint, density)

    fun viewPointToFitBounds(): ViewPoint {
        val all = generateSequence(elements) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
        val bounds = all.map { it.bounds }.reduceOrNull { a, b ->
            Rect(minOf(a.left, b.left), minOf(a.top, b.top), maxOf(a.right, b.right), maxOf(a.bottom, b.bottom))
        }
        if (bounds == null || size == IntSize.Zero || bounds.isEmpty) return ViewPoint()
        val scale = 0.9f * minOf(size.width / bounds.width, size.height / bounds.height)
        return ViewPoint(scale, Offset(size.width / 2f, size.height / 2f) - bounds.center * scale)
    }

    fun toDiagram(screen: Offset) = (screen - viewPoint.offset) / viewPoint.scale

    /** Half the side of a handle's square, in screen pixels. */
    val handleRadius = 5f

    fun press(at: Offset) {
        val radius = handleRadius / viewPoint.scale
        interaction = selected?.interactionElements()?.firstOrNull {
            Rect(it.point, radius).contains(at)
        }
        if (interaction == null) {
            val hits = mutableListOf<DiagramElement<*>>()
            elements.asReversed().forEach { it.hitTest(context, HitType.Pointer, Rect(at, radius), hits) }
            selected = hits.firstOrNull()
            onSelectionChange(hits.take(1))
        }
        start = at
        startPoint = selected?.point ?: Offset.Zero
    }

    fun drag(to: Offset) {
        val element = selected ?: return
        element.move(context, if (interaction != null) to else startPoint + (to - start), interaction, affected)
        revision++
    }

    fun release() {
        if (affected.isNotEmpty()) updateAfterMove(affected.distinct())
        affected.clear()
        interaction = null
    }
}
