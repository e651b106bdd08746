/*
 * Closes the add-app dialog by clearing its visibility flag; typed text is left unchanged.
 */
package com.solvodex.android.ui.notification

import androidx.compose.runtime.MutableState

private class DismissAddAppDialogAction(private val showAddAppDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showAddAppDialog.value = false
    }
}
