/*
 * Keeps the morning and evening reminder settings in shared preferences and sets one AlarmManager
 * alarm for each. updatePreferences saves the settings and then calls scheduleAll, which reads
 * them back and either arms or cancels each alarm. The receiver calls scheduleReminder again after
 * each alarm fires. Each alarm is identified by its action and a fixed request code, so scheduling
 * replaces the existing alarm and cancelling matches it.
 */
package com.solvodex.android.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.util.Calendar

object SpendoReminderScheduler {

    /**
     * The receiver hard-codes this same name when it reads the reminder times.
     */
    private const val PREFS_NAME = "spendo_reminder_prefs"
    const val KEY_MORNING_ENABLED = "morning_enabled"
    const val KEY_MORNING_HOUR = "morning_hour"
    const val KEY_MORNING_MINUTE = "morning_minute"

    const val KEY_EVENING_ENABLED = "evening_enabled"
    const val KEY_EVENING_HOUR = "evening_hour"
    const val KEY_EVENING_MINUTE = "evening_minute"

    fun scheduleAll(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        
        // Before anything is saved, both reminders are on, at 9:00 in the morning and 20:30 in the
        // evening.
        val morningEnabled = prefs.getBoolean(KEY_MORNING_ENABLED, true)
        val morningHour = prefs.getInt(KEY_MORNING_HOUR, 9)
        val morningMinute = prefs.getInt(KEY_MORNING_MINUTE, 0)
        
        val eveningEnabled = prefs.getBoolean(KEY_EVENING_ENABLED, true)
        val eveningHour = prefs.getInt(KEY_EVENING_HOUR, 20)
        val eveningMinute = prefs.getInt(KEY_EVENING_MINUTE, 30)

        if (morningEnabled) {
            scheduleReminder(context, true, morningHour, morningMinute)
        } else {
            cancelReminder(context, true)
        }

        if (eveningEnabled) {
            scheduleReminder(context, false, eveningHour, eveningMinute)
        } else {
            cancelReminder(context, false)
        }
    }

    fun scheduleReminder(context: Context, isMorning: Boolean, hour: Int, minute: Int) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, SpendoReminderReceiver::class.java).apply {
            action = if (isMorning) SpendoReminderReceiver.ACTION_MORNING else SpendoReminderReceiver.ACTION_EVENING
        }
        
        // With the same request code, intent and FLAG_UPDATE_CURRENT, later calls get the same
        // PendingIntent back, so AlarmManager moves the existing alarm instead of adding a second
        // one.
        val requestCode = if (isMorning) 401 else 402
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val triggerAtMillis = getNextTriggerMillis(hour, minute)

        // Use setAndAllowWhileIdle to ensure it fires while device is in Doze mode
        alarmManager.setAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            triggerAtMillis,
            pendingIntent
        )
    }

    fun cancelReminder(context: Context, isMorning: Boolean) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, SpendoReminderReceiver::class.java).apply {
            action = if (isMorning) SpendoReminderReceiver.ACTION_MORNING else SpendoReminderReceiver.ACTION_EVENING
        }
        
        // The intent and request code must match those in scheduleReminder exactly, or cancel
        // finds no matching PendingIntent and the alarm stays armed.
        val requestCode = if (isMorning) 401 else 402
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        alarmManager.cancel(pendingIntent)
    }

    /**
     * Returns the next wall-clock time of hour:minute in the default time zone. For example, at
     * 10:15 a request for 9:00 gives 9:00 tomorrow. A target equal to now also moves to tomorrow,
     * so an alarm firing at exactly its own time is not armed again for the same instant.
     */
    fun getNextTriggerMillis(hour: Int, minute: Int): Long {
        val now = Calendar.getInstance()
        val next = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            
            // If time has already passed today, schedule for tomorrow
            if (timeInMillis <= now.timeInMillis) {
                add(Calendar.DAY_OF_YEAR, 1)
            }
        }
        return next.timeInMillis
    }

    fun updatePreferences(
        context: Context,
        morningEnabled: Boolean,
        morningHour: Int,
        morningMinute: Int,
        eveningEnabled: Boolean,
        eveningHour: Int,
        eveningMinute: Int
    ) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // apply writes to disk in the background but updates the in-memory values at once, so
        // scheduleAll below reads the new settings.
        prefs.edit()
            .putBoolean(KEY_MORNING_ENABLED, morningEnabled)
            .putInt(KEY_MORNING_HOUR, morningHour)
            .putInt(KEY_MORNING_MINUTE, morningMinute)
            .putBoolean(KEY_EVENING_ENABLED, eveningEnabled)
            .putInt(KEY_EVENING_HOUR, eveningHour)
            .putInt(KEY_EVENING_MINUTE, eveningMinute)
            .apply()

        scheduleAll(context)
    }
}
