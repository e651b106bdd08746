package com.solvodex.android.ui.notification

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.solvodex.android.data.db.entity.MonitoredAppEntity

/**
 * Sends a row's switch change to the view model, or with no view model (previews) records it in
 * the local fallback map.
 */
class AppToggleHandler(
    private val viewModel: MonitoredAppsViewModel?,
    private val app: MonitoredAppEntity,
    private val localFallbackMap: SnapshotStateMap<String, Boolean>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        if (viewModel != null) {
            viewModel.toggleApp(app.packageName, checked)
        } else {
            localFallbackMap[app.packageName] = checked
        }
    }
}
