/*
 * Offers DiagramPresenter only when the value's qualified name equals Diagram.mptName; otherwise
 * returns null so other factories can handle the value.
 */
package com.sellefen.ui.diagram

import com.sellefen.mpt.exe.value.Value
import com.sellefen.mpt.ui.plugin.Presenter
import com.sellefen.mpt.ui.plugin.PresenterFactory

import diagram.Diagram

class DiagramPresenterFactory: PresenterFactory {
    override fun accept(source: Value): Presenter? = if (source.qualifiedName == Diagram.mptName)
        DiagramPresenter
    else
        null
}
