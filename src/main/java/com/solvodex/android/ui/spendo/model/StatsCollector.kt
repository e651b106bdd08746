package com.solvodex.android.ui.spendo.model

import com.solvodex.android.notification.NotificationIngestionEngine
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

/**
 * Collector for notification ingestion stats.
 */
internal class StatsCollector(
    private val engine: NotificationIngestionEngine,
    private val viewModel: SpendoViewModel
) {
    suspend fun run() {
        // collectLatest drops an unfinished update when newer stats arrive, and each emission
        // replaces ingestionStats whole.
        engine.statsFlow.collectLatest { stats ->
            viewModel._uiState.update { it.copy(ingestionStats = stats) }
        }
    }
}
