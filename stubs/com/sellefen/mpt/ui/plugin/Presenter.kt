// Replacement of the host's plug-in API, written for this plug-in: the host program can't be had.
package com.sellefen.mpt.ui.plugin

import androidx.compose.runtime.Composable

import com.sellefen.mpt.exe.value.Value
import com.sellefen.mpt.ui.model.MuiApp

interface Presenter {
    @Composable
    fun View(holder: ValueHolder, options: PresenterOptions, app: MuiApp)
}

/** Found by the host through java.util.ServiceLoader; offers a presenter for a value, or null. */
interface PresenterFactory {
    fun accept(source: Value): Presenter?
}

class PresenterOptions

class ValueHolder(val value: Value)
