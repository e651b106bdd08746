package com.solvodex.android.data.repository

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Persists the notification-detection kill switch.
 *
 * SharedPreferences-backed so the setting survives process death. The hot flow lets
 * observers react to changes, and isDetectionPaused() gives the current state
 * without collecting.
 */
class NotificationSettingsRepository(context: Context) {

    companion object {
        private const val PREFS_NAME = "solvodex_notification_settings"
        private const val KEY_DETECTION_PAUSED = "key_detection_paused"
    }

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Read once at construction and defaults to false, so detection runs until paused. Writes made
     * through another instance never reach this flow.
     */
    private val _isDetectionPaused = MutableStateFlow(prefs.getBoolean(KEY_DETECTION_PAUSED, false))
    val isDetectionPaused: StateFlow<Boolean> = _isDetectionPaused.asStateFlow()

    fun isDetectionPaused(): Boolean = _isDetectionPaused.value

    fun setDetectionPaused(paused: Boolean) {
        // apply() persists in the background, so the flow update below does not wait on disk.
        prefs.edit().putBoolean(KEY_DETECTION_PAUSED, paused).apply()
        _isDetectionPaused.value = paused
    }
}
