/*
 * Click handler for one auto-lock choice that reports the option to the change callback.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.MutableState

private class AutoLockOptionAction(
    val onAutoLockChange: (String) -> Unit,
    val option: String,
    val showAutoLockDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onAutoLockChange(option)
        // Clearing the flag after reporting the choice closes the dialog.
        showAutoLockDialog.value = false
    }
}
