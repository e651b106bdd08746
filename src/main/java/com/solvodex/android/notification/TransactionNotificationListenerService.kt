package com.solvodex.android.notification

import android.app.Notification
import android.os.Bundle
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log

import com.solvodex.android.SolvoDexApplication
import com.solvodex.android.data.repository.MonitoredAppRepository
import com.solvodex.android.data.repository.NotificationSettingsRepository
import com.solvodex.android.notification.model.RawNotificationPayload

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Core Native `NotificationListenerService`. Assembles a structured [RawNotificationPayload]
 * from allowlisted app notifications and safely hands them to the
 * [TransactionNotificationConsumer].
 */
class TransactionNotificationListenerService : NotificationListenerService() {

    /**
     * SupervisorJob keeps one failed consumer coroutine from cancelling the scope and blocking
     * later payloads. Dispatchers.Default moves consumer work off the thread that delivers
     * callbacks.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * If the application is not a SolvoDexApplication, every getter below returns null and each
     * notification is dropped at the allowlist check.
     */
    private fun getApp(): SolvoDexApplication? = applicationContext as? SolvoDexApplication

    private fun getMonitoredAppRepository(): MonitoredAppRepository? = getApp()?.monitoredAppRepository

    private fun getSettingsRepository(): NotificationSettingsRepository? = getApp()?.notificationSettingsRepository

    private fun getConsumer(): TransactionNotificationConsumer? = getApp()?.notificationConsumer

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        sbn ?: return
        try {
            val packageName = sbn.packageName?.toString() ?: return
            
            // 1. Ignore SolvoDex's own app packages safely
            val ownPackageName = applicationContext?.packageName
            if (packageName == ownPackageName) {
                return
            }

            // 2. Resolve dependencies via Application container
            val settingsRepository = getSettingsRepository()
            // A missing settings repository counts as not paused, so detection continues.
            val isPaused = settingsRepository?.isDetectionPaused() ?: false
            if (isPaused) {
                return
            }

            val monitoredAppRepository = getMonitoredAppRepository()
            // A missing monitored-app repository counts as not allowed, so nothing passes without
            // an allowlist. Until the repository has filled its cache (right after the process
            // starts), the database answers instead, so the first alert is not dropped.
            val isAllowed = monitoredAppRepository?.let {
                if (it.isCacheFilled) it.isPackageAllowed(packageName) else runBlocking { it.isPackageAllowedSync(packageName) }
            } ?: false
            if (!isAllowed) {
                return
            }

            // 3. Read basic notification details safely
            val notification = sbn.notification ?: return
            val postTime = sbn.postTime
            val flags = notification.flags
            val extras = notification.extras ?: return

            // 4. Safely extract structured text payloads
            val payload = extractPayload(
                packageName = packageName,
                postTime = postTime,
                flags = flags,
                extras = extras
            ) ?: return

            // 5. Immediately drop pushes with no text values
            if (!payload.hasTextContent()) {
                return
            }

            // 6. Log only the source package, never the notification content
            Log.d(TAG, "Received notification from allowlisted package: $packageName")

            // 7. Hand the payload to the consumer off the main thread
            val consumer = getConsumer()
            if (consumer != null) {
                // The outer try/catch does not cover code inside launch, so consumer failures need
                // their own catch here.
                serviceScope.launch {
                    try {
                        consumer.onNotificationReceived(payload)
                    } catch (e: Exception) {
                        Log.w(TAG, "Consumer failed to process notification payload safely: ${e.message}")
                    }
                }
            }
        } catch (e: Exception) {
            // Keeps any failure from escaping back into the listener callback.
            Log.w(TAG, "Error handling notification safely: ${e.message}")
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        // No operations
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        // Creating the repository here starts filling its allow-list cache before the first alert.
        getMonitoredAppRepository()
        Log.i(TAG, "TransactionNotificationListenerService connected.")
    }

    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
        Log.i(TAG, "TransactionNotificationListenerService disconnected.")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending consumer work once the service is gone. The scope cannot be reused after
        // this.
        serviceScope.cancel()
    }

    companion object {
        private const val TAG = "SolvoDexListener"

        /**
         * Extracts a safe RawNotificationPayload from notification metadata sources.
         */
        fun extractPayload(
            packageName: String,
            postTime: Long,
            flags: Int,
            extras: Bundle?
        ): RawNotificationPayload? {
            // Null extras, or any exception while reading them, yields null, and the caller drops
            // the notification.
            if (extras == null) return null
            return try {
                val title = extras.getCharSequence(Notification.EXTRA_TITLE)
                val text = extras.getCharSequence(Notification.EXTRA_TEXT)
                val bigText = extras.getCharSequence(Notification.EXTRA_BIG_TEXT)
                val subText = extras.getCharSequence(Notification.EXTRA_SUB_TEXT)

                extractPayloadFromFields(packageName, postTime, flags, title, text, bigText, subText)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Builds a payload from raw notification fields, trimming text and turning blank values into null.
         */
        fun extractPayloadFromFields(
            packageName: String,
            postTime: Long,
            flags: Int,
            title: CharSequence?,
            text: CharSequence?,
            bigText: CharSequence?,
            subText: CharSequence?
        ): RawNotificationPayload {
            // Group summaries are flagged rather than dropped, so the consumer can tell them apart
            // from individual notifications.
            val isGroupSummary = (flags and Notification.FLAG_GROUP_SUMMARY) != 0
            // If the post time is missing, fall back to the current system clock.
            val safePostTime = if (postTime > 0L) postTime else System.currentTimeMillis()

            // Text is trimmed and blank results become null. For example, " Paid 5 " becomes "Paid
            // 5" and "   " becomes null.
            return RawNotificationPayload(
                packageName = packageName,
                postTimeEpochMs = safePostTime,
                title = title?.toString()?.trim()?.takeIf { it.isNotBlank() },
                text = text?.toString()?.trim()?.takeIf { it.isNotBlank() },
                bigText = bigText?.toString()?.trim()?.takeIf { it.isNotBlank() },
                subText = subText?.toString()?.trim()?.takeIf { it.isNotBlank() },
                isGroupSummary = isGroupSummary
            )
        }
    }
}
