/*
 * Tests the daily reminders. scheduleAll books a 9:00 and a 20:30 alarm, each carrying its
 * receiver action. When broadcast each action, the receiver posts a reminder whose title comes
 * from the saved tone and whose text counts pending expenses. It then books that reminder's next
 * alarm and stores a Motivation record. Both sets of alarm times are compared with
 * getNextTriggerMillis, so the test does not depend on the time of day it runs.
 */
package com.solvodex.android.notification

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.solvodex.android.data.db.AppDatabase
import com.solvodex.android.data.db.entity.AppPreferenceEntity
import com.solvodex.android.data.db.entity.TransactionEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SpendoReminderTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * This is a getter, so each read takes the shadow AlarmManager's current list of scheduled
     * alarms.
     */
    private val alarms get() = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms

    @Before
    fun open() = resetAppDatabase()

    @After
    fun close() = resetAppDatabase()

    @Test
    fun scheduleAllSetsMorningAndEveningAlarms() {
        SpendoReminderScheduler.scheduleAll(context)
        // Sets are compared, so the order in which the two alarms were booked does not matter.
        assertEquals(
            setOf(SpendoReminderScheduler.getNextTriggerMillis(9, 0), SpendoReminderScheduler.getNextTriggerMillis(20, 30)),
            alarms.map { it.triggerAtTime }.toSet()
        )
        assertEquals(
            setOf(SpendoReminderReceiver.ACTION_MORNING, SpendoReminderReceiver.ACTION_EVENING),
            alarms.map { shadowOf(it.operation).savedIntent.action }.toSet()
        )
    }

    @Test
    fun receiverPostsEachReminderInSavedToneAndBooksTheNextDay() {
        val db = AppDatabase.getInstance(context)
        runBlocking {
            // The FRIENDLY tone decides the two expected titles below. The single PENDING_REVIEW
            // row is what makes the text say "1 expense".
            db.appPreferenceDao().setPreference(AppPreferenceEntity("spendo_notification_tone", "FRIENDLY"))
            db.transactionDao().insertTransaction(TransactionEntity(id = "p1", amountPaise = 500, direction = "DEBIT", reviewStatus = "PENDING_REVIEW"))
        }
        val expected = listOf(
            SpendoReminderReceiver.ACTION_MORNING to "Start your day with a clear ledger",
            SpendoReminderReceiver.ACTION_EVENING to "Your expense queue is waiting"
        )
        for ((index, pair) in expected.withIndex()) {
            context.sendBroadcast(Intent(context, SpendoReminderReceiver::class.java).setAction(pair.first))
            // Idling the main looper delivers the broadcast to the receiver.
            shadowOf(Looper.getMainLooper()).idle()
            val deadline = System.currentTimeMillis() + 15_000
            // The alarm count is the signal that the receiver has finished. There should be one
            // alarm after the first broadcast and two after the second, waiting at most 15 s each
            // time.
            while (alarms.size < index + 1 && System.currentTimeMillis() < deadline) Thread.sleep(20)
            // single with a predicate requires exactly one posted notification with this title, so
            // a repeated post fails the test.
            assertEquals(pair.second, postedNotifications(context).single { it.title == pair.second }.title)
        }
        assertEquals("You have 1 expense waiting for review. Take a moment to confirm them.",
            postedNotifications(context).single { it.title == expected[0].second }.text)
        // The alarms the receiver books itself must land on the same next 9:00 and 20:30 triggers
        // that scheduleAll produces.
        assertEquals(
            setOf(SpendoReminderScheduler.getNextTriggerMillis(9, 0), SpendoReminderScheduler.getNextTriggerMillis(20, 30)),
            alarms.map { it.triggerAtTime }.toSet()
        )
        val records = runBlocking { db.notificationRecordDao().getAllNotificationRecords().first() }
        // Both reminders, morning and evening, are stored under the Motivation category.
        assertEquals(listOf("Motivation", "Motivation"), records.map { it.category })
    }
}
