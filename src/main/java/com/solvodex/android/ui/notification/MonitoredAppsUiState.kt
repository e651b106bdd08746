/*
 * State for the monitored-apps screen, defaulting to no apps, detection running, not loading.
 */
package com.solvodex.android.ui.notification

import com.solvodex.android.data.db.entity.MonitoredAppEntity

data class MonitoredAppsUiState(
    val apps: List<MonitoredAppEntity> = emptyList(),
    val isDetectionPaused: Boolean = false,
    val isLoading: Boolean = false,
)
