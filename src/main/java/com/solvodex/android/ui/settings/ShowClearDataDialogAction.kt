/*
 * Opens the clear-data confirmation dialog by setting the shared flag that ClearAllDataAction and
 * HideClearDataDialogAction reset to false.
 */
package com.solvodex.android.ui.settings

import androidx.compose.runtime.MutableState

/** Shows the clear-data confirmation dialog. */
internal class ShowClearDataDialogAction(
    private val showClearDataDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showClearDataDialog.value = true
    }
}
