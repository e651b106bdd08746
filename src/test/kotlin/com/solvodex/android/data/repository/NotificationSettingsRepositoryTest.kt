/*
 * Checks the detection-pause flag of NotificationSettingsRepository. It starts false, and each set
 * shows through both isDetectionPaused() and the isDetectionPaused state value. It is stored, so a
 * new instance built from the same context reads it back.
 */
package com.solvodex.android.data.repository

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationSettingsRepositoryTest {
    @Test
    fun detectionPauseIsSetReadBackAndSurvivesANewInstance() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val repository = NotificationSettingsRepository(context)
        assertFalse(repository.isDetectionPaused())

        repository.setDetectionPaused(true)
        assertTrue(repository.isDetectionPaused())
        assertTrue(repository.isDetectionPaused.value)
        // A second instance reads the stored value, not the first instance's memory.
        assertTrue(NotificationSettingsRepository(context).isDetectionPaused())

        repository.setDetectionPaused(false)
        // Setting false is also stored, not only held in memory.
        assertFalse(NotificationSettingsRepository(context).isDetectionPaused())
    }
}
