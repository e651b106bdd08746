/*
 * Closes the clear-data confirmation dialog by setting the shared Compose flag to false, leaving
 * all data untouched.
 */
package com.solvodex.android.ui.settings

import androidx.compose.runtime.MutableState

/** Cancels the clear-data confirmation dialog. */
internal class HideClearDataDialogAction(
    private val showClearDataDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showClearDataDialog.value = false
    }
}
