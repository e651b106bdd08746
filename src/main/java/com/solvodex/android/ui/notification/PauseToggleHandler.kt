/*
 * Sends the switch's new checked value to setDetectionPaused, and does nothing when no view model
 * was given.
 */
package com.solvodex.android.ui.notification

class PauseToggleHandler(
    private val viewModel: MonitoredAppsViewModel?
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        viewModel?.setDetectionPaused(checked)
    }
}
