/*
 * Closes the limits dialog by clearing its visibility flag and leaves the entered texts untouched.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.MutableState

// Limits editing - Cancel action
private class DismissEditDialogAction(
    private val showEditDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showEditDialog.value = false
    }
}
