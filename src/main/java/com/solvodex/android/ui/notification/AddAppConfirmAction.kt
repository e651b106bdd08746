/*
 * Confirms the add-app dialog from the shared text states; if either field is blank, nothing is
 * added and the dialog stays open.
 */
package com.solvodex.android.ui.notification

import androidx.compose.runtime.MutableState

private class AddAppConfirmAction(
    private val viewModel: MonitoredAppsViewModel?,
    private val newAppName: MutableState<String>,
    private val newPackageName: MutableState<String>,
    private val showAddAppDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // A null view model adds nothing, but the dialog still closes.
        if (newAppName.value.isNotBlank() && newPackageName.value.isNotBlank()) {
            viewModel?.addCustomApp(newPackageName.value, newAppName.value)
            showAddAppDialog.value = false
        }
    }
}
