/*
 * Tests NotificationAccessManager through the real application object under Robolectric. Access is
 * granted only when the enabled-listeners secure setting names the app's listener service. Missing
 * access takes precedence over the detection-paused setting, and once access is granted the pause
 * switches the status between PAUSED and ACTIVE.
 */
package com.solvodex.android.notification

import android.content.ComponentName
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.solvodex.android.SolvoDexApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationAccessManagerTest {
    /**
     * The manager and the settings repository both come from this application instance, so both
     * see the same settings.
     */
    private val app = ApplicationProvider.getApplicationContext<SolvoDexApplication>()

    @Test
    fun accessFollowsTheEnabledListenersSettingAndPauseComesAfterIt() {
        val manager = app.notificationAccessManager
        assertFalse(manager.isNotificationAccessGranted())
        // Pausing while access is missing still reports PERMISSION_NEEDED, so access is checked
        // before the pause flag.
        app.notificationSettingsRepository.setDetectionPaused(true)
        assertEquals(NotificationAccessState.PERMISSION_NEEDED, manager.getOverallStatus())

        // The flattened component name of the listener service is written into the secure setting,
        // which is what grants access here.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            ComponentName(app, TransactionNotificationListenerService::class.java).flattenToString())
        assertTrue(manager.isNotificationAccessGranted())
        assertEquals(NotificationAccessState.PAUSED, manager.getOverallStatus())
        app.notificationSettingsRepository.setDetectionPaused(false)
        assertEquals(NotificationAccessState.ACTIVE, manager.getOverallStatus())
    }
}
