/*
 * Mirrors the repository's monitored-app list into the view model's UI state. Each stored app
 * becomes a SpendoMonitoredAppItem that carries only its package name, app name and enabled flag.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.MonitoredAppRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

// ── Monitored Apps Mapping ───────────────────────────────────────────────────
internal class AllMonitoredAppsObserver(
    private val monitoredRepo: MonitoredAppRepository,
    private val viewModel: SpendoViewModel,
) {

    suspend fun observe() {
        // observe suspends while this flow is collected. Each emission replaces monitoredApps as a
        // whole, so an empty list clears it and the order follows the repository's list.
        monitoredRepo.getAllMonitoredAppsFlow().collectLatest { apps ->
            viewModel._uiState.update { state ->
                state.copy(
                    monitoredApps = apps.map { app ->
                        SpendoMonitoredAppItem(
                            packageName = app.packageName,
                            appName = app.appName,
                            isEnabled = app.isEnabled
                        )
                    }
                )
            }
        }
    }
}
