// Replacement of the host's application model, written for this plug-in: the host program can't be had.
package com.sellefen.mpt.ui.model

class MuiApp
