/*
 * Handles the morning and evening reminder alarms by posting the matching reminder and then arming
 * the same alarm again for its next time. The scheduler sets a single alarm for each reminder, so
 * this receiver keeps the daily cycle going. The work runs in an IO coroutine, and goAsync keeps
 * the broadcast alive until finish is called.
 */
package com.solvodex.android.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SpendoReminderReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_MORNING = "com.solvodex.android.notification.ACTION_MORNING_REMINDER"
        const val ACTION_EVENING = "com.solvodex.android.notification.ACTION_EVENING_REMINDER"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // An intent without an action returns before goAsync, so no pending result is left open.
        val action = intent.action ?: return
        // After goAsync, finish must be called exactly once. The finally block does this even if
        // posting or rescheduling throws.
        val pendingResult = goAsync()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                when (action) {
                    ACTION_MORNING -> {
                        SpendoNotificationHelper.showMorningReminder(context)
                        // Re-schedule for tomorrow's next trigger
                        val prefs = context.getSharedPreferences("spendo_reminder_prefs", Context.MODE_PRIVATE)
                        val hour = prefs.getInt(SpendoReminderScheduler.KEY_MORNING_HOUR, 9)
                        val minute = prefs.getInt(SpendoReminderScheduler.KEY_MORNING_MINUTE, 0)
                        SpendoReminderScheduler.scheduleReminder(context, true, hour, minute)
                    }
                    ACTION_EVENING -> {
                        SpendoNotificationHelper.showEveningReminder(context)
                        // Re-schedule for tomorrow's next trigger
                        val prefs = context.getSharedPreferences("spendo_reminder_prefs", Context.MODE_PRIVATE)
                        val hour = prefs.getInt(SpendoReminderScheduler.KEY_EVENING_HOUR, 20)
                        val minute = prefs.getInt(SpendoReminderScheduler.KEY_EVENING_MINUTE, 30)
                        SpendoReminderScheduler.scheduleReminder(context, false, hour, minute)
                    }
                }
            } finally {
                pendingResult.finish()
            }
        }
    }
}
