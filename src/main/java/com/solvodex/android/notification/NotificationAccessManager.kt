/*
 * Decides whether this app's notification listener has access and combines that with the pause
 * setting into one status. isNotificationAccessGranted first asks AndroidX for the enabled
 * listener packages; if that fails or lacks this package, it parses the secure setting directly.
 * getOverallStatus checks access before pause, so a paused app without access reports
 * PERMISSION_NEEDED.
 */
package com.solvodex.android.notification

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.solvodex.android.data.repository.NotificationSettingsRepository

class NotificationAccessManager(
    private val context: Context,
    private val settingsRepository: NotificationSettingsRepository,
) {
    fun createSettingsIntent(): Intent {
        return Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).apply {
            // NEW_TASK lets startActivity accept the intent even when the caller's Context is not
            // an Activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }

    fun isNotificationAccessGranted(): Boolean {
        // Strategy 1: AndroidX compat API
        try {
            val packages = NotificationManagerCompat.getEnabledListenerPackages(context)
            if (packages.contains(context.packageName)) return true
        } catch (_: Exception) {
        }
        // Strategy 2: Settings fallback
        try {
            val flattened = Settings.Secure.getString(
                context.contentResolver,
                "enabled_notification_listeners"
            )
            if (!flattened.isNullOrBlank()) {
                // The setting holds flattened component names joined by colons, so "a/.X:b/.Y"
                // splits into two entries.
                val names = flattened.split(":")
                val cn = ComponentName(context, TransactionNotificationListenerService::class.java).flattenToString()
                // Accepts the exact service name or any component whose package prefix is this
                // app's.
                return names.any { it.equals(cn, ignoreCase = true) || it.startsWith(context.packageName + "/") }
            }
        } catch (_: Exception) {
        }
        return false
    }

    fun getOverallStatus(): NotificationAccessState {
        if (!isNotificationAccessGranted()) return NotificationAccessState.PERMISSION_NEEDED
        if (settingsRepository.isDetectionPaused()) return NotificationAccessState.PAUSED
        return NotificationAccessState.ACTIVE
    }
}
