/*
 * Sets the shared flag to true, so composables reading that MutableState recompose; if it is
 * already true, nothing changes.
 */
package com.solvodex.android.ui.notification

import androidx.compose.runtime.MutableState

class ShowAddAppDialogAction(
    private val showAddAppDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAddAppDialog.value = true
    }
}
