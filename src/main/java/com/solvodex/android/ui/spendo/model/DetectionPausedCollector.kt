package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.NotificationSettingsRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

/**
 * Collects global detection-paused state and keeps SpendoUiState.isNotificationDetectionEnabled
 * in sync (the UI shows the inverse: isNotificationDetectionEnabled = !paused).
 */
internal class DetectionPausedCollector(
    private val settingsRepo: NotificationSettingsRepository,
    private val viewModel: SpendoViewModel,
) {
    /**
     * Runs until the flow completes or the coroutine is cancelled, so launch it apart from the
     * other collectors.
     */
    suspend fun collect() = settingsRepo.isDetectionPaused.collectLatest { isPaused ->
        viewModel._uiState.update { it.copy(isNotificationDetectionEnabled = !isPaused) }
    }
}
