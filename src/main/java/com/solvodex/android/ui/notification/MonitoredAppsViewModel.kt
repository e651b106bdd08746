/*
 * Backs the monitored-apps screen, exposing the stored app list and the detection-paused flag as
 * StateFlows and forwarding user actions to two repositories. Changes to apps run as coroutines in
 * viewModelScope, so they stop if the ViewModel is cleared. Callers get no return value and see
 * results through the apps flow. provideFactory exists because the constructor takes arguments the
 * default factory cannot supply.
 */
package com.solvodex.android.ui.notification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.solvodex.android.data.db.entity.MonitoredAppEntity
import com.solvodex.android.data.repository.MonitoredAppRepository
import com.solvodex.android.data.repository.NotificationSettingsRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MonitoredAppsViewModel(
    private val monitoredAppRepository: MonitoredAppRepository,
    private val settingsRepository: NotificationSettingsRepository,
) : ViewModel() {

    /**
     * WhileSubscribed(5000) keeps collecting for five seconds after the last collector leaves, so
     * a quick rotation does not restart it; the screen sees an empty list until the first
     * emission.
     */
    val apps: StateFlow<List<MonitoredAppEntity>> = monitoredAppRepository.getAllMonitoredAppsFlow()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val isDetectionPaused: StateFlow<Boolean> = settingsRepository.isDetectionPaused

    fun toggleApp(packageName: String, isEnabled: Boolean) {
        viewModelScope.launch {
            monitoredAppRepository.toggleAppEnabled(packageName, isEnabled)
        }
    }

    fun setDetectionPaused(paused: Boolean) {
        settingsRepository.setDetectionPaused(paused)
    }

    fun addCustomApp(packageName: String, appName: String) {
        // Blank input is dropped without feedback, and the check runs before trimming, so "  com.x
        // " is stored as "com.x".
        if (packageName.isNotBlank() && appName.isNotBlank()) {
            viewModelScope.launch {
                monitoredAppRepository.addApp(packageName.trim(), appName.trim(), true)
            }
        }
    }

    fun deleteApp(packageName: String) {
        viewModelScope.launch {
            monitoredAppRepository.removeApp(packageName)
        }
    }

    companion object {
        fun provideFactory(
            monitoredAppRepository: MonitoredAppRepository,
            settingsRepository: NotificationSettingsRepository,
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // The requested modelClass is ignored; every request gets a
                    // MonitoredAppsViewModel.
                    return MonitoredAppsViewModel(monitoredAppRepository, settingsRepository) as T
                }
            }
        }
    }
}
