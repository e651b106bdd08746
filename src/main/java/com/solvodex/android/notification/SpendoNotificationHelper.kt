/*
 * Wording comes from SpendoNotificationPersonality in the tone read from app preferences, and post
 * then shows it on the spendo_alerts channel and writes a matching NotificationRecordEntity.
 * Transaction alerts use the hash of the transaction id as their notification id, while the
 * reminders, the budget alert and the test each reuse a fixed id, so a newer one replaces the one
 * already shown. A tap opens MainActivity with a navigate_to extra naming the screen. The budget
 * check keeps a dated marker in preferences so each alert level fires once a day.
 */
package com.solvodex.android.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.solvodex.android.R
import com.solvodex.android.data.db.AppDatabase
import com.solvodex.android.data.repository.TransactionRepository
import com.solvodex.android.data.db.entity.AppPreferenceEntity
import com.solvodex.android.data.db.entity.NotificationRecordEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Posts Spendo's system notifications in the saved personality tone and records each one in
 * notification_records for the notifications screen.
 */
object SpendoNotificationHelper {

    /**
     * A channel persists on the device once created, so changing this id starts a new channel with
     * default user settings and leaves the old one registered.
     */
    const val CHANNEL_ID = "spendo_alerts"
    /**
     * The extra key under which post puts the route string, such as "spendo_review" or "budget".
     */
    const val EXTRA_NAVIGATE_TO = "navigate_to"

    // The same keys SetNotificationPersonalityTone and the widget use.
    private const val KEY_NOTIFICATION_TONE = "spendo_notification_tone"
    private const val KEY_DAILY_LIMIT_PAISE = "spendo_daily_limit_paise"
    // "yyyy-MM-dd:LEVEL" of the last budget alert, so each level is posted once a day.
    private const val KEY_BUDGET_ALERT_SENT = "spendo_budget_alert_sent"
    private const val BUDGET_APPROACHING_PERCENT = 80

    // MainActivity is named by class name, as the manifest does.
    private const val MAIN_ACTIVITY_CLASS = "com.solvodex.android.MainActivity"

    /**
     * Posting again under one of these fixed ids replaces the earlier notification of that kind.
     */
    private const val ID_MORNING_REMINDER = 1001
    private const val ID_EVENING_REMINDER = 1002
    private const val ID_BUDGET_ALERT = 1003
    private const val ID_TEST = 1004

    fun createNotificationChannel(context: Context) {
        val channel = NotificationChannel(
            CHANNEL_ID,
            "Spendo alerts",
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = "Detected transactions, budget alerts and review reminders"
        }
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
    }

    suspend fun notifyTransactionQueued(
        context: Context,
        transactionId: String,
        merchant: String,
        amountPaise: Long,
        direction: String,
        bankAccountName: String
    ) {
        // Dividing by 100.0 turns paise into fractional rupees, so 12345 becomes 123.45.
        val copy = SpendoNotificationPersonality.getTransactionQueuedCopy(
            readTone(context), merchant, amountPaise / 100.0, direction
        )
        // The hash is used both as the notification id and as the PendingIntent request code, so
        // posting the same transaction again replaces its notification.
        post(
            context, transactionId.hashCode(), copy, "spendo_review", "Transactions",
            subText = bankAccountName, amountPaise = amountPaise, direction = direction
        )
    }

    suspend fun checkAndNotifyBudgetThreshold(context: Context) {
        val db = AppDatabase.getInstance(context)
        // A DAILY budget row wins over the stored preference, as on the widget.
        val limitPaise = db.budgetDao().getOverallBudgetByPeriodDirect("DAILY")?.limitPaise
            ?: db.appPreferenceDao().getPreferenceValueDirect(KEY_DAILY_LIMIT_PAISE)?.toLongOrNull()
            ?: return
        // A missing row and preference, a non-numeric preference, or a limit of zero or less ends
        // the check without posting; the zero check also keeps the division below from dividing by
        // zero.
        if (limitPaise <= 0L) return

        val startOfDay = TransactionRepository.getStartOfDayEpochMs()
        val spentPaise = db.transactionDao().getDebitsInDateRangeDirect(startOfDay, TransactionRepository.getEndOfDayEpochMs()) ?: 0L
        // Integer division truncates. With a limit of 250000 paise, spending 200000 gives 80 and
        // an APPROACHING alert, while 199999 gives 79 and no alert. Spending of 250000 or more is
        // LIMIT whatever the percent.
        val percentUsed = (spentPaise * 100 / limitPaise).toInt()
        val level = when {
            spentPaise >= limitPaise -> "LIMIT"
            percentUsed >= BUDGET_APPROACHING_PERCENT -> "APPROACHING"
            else -> return
        }

        // The marker is the local date of today's midnight plus the level, formatted with an
        // English locale so it does not vary with the device locale. Only the latest marker is
        // kept, so APPROACHING and then LIMIT on the same day each post once.
        val alertMarker = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date(startOfDay)) + ":" + level
        if (db.appPreferenceDao().getPreferenceValueDirect(KEY_BUDGET_ALERT_SENT) == alertMarker) return
        // The marker is saved before the notification is built, so the next check that day stops
        // at the comparison above.
        db.appPreferenceDao().setPreference(AppPreferenceEntity(KEY_BUDGET_ALERT_SENT, alertMarker))

        val tone = readTone(context)
        val copy = if (level == "LIMIT") {
            // Both amounts are whole rupees, truncated, so 250050 paise reads as 2500.
            SpendoNotificationPersonality.getBudgetLimitReachedCopy(tone, spentPaise / 100)
        } else {
            SpendoNotificationPersonality.getBudgetApproachingCopy(tone, percentUsed, (limitPaise - spentPaise) / 100)
        }
        // progress is spent over limit as a fraction and goes past 1 once spending exceeds the
        // limit; for example, 300000 / 250000 = 1.2.
        post(
            context, ID_BUDGET_ALERT, copy, "budget", "Budgets",
            amountPaise = spentPaise, progress = spentPaise.toFloat() / limitPaise
        )
    }

    suspend fun showMorningReminder(context: Context) {
        val pendingCount = AppDatabase.getInstance(context).transactionDao().getPendingReviewCountDirect()
        val copy = SpendoNotificationPersonality.getMorningReminderCopy(readTone(context), pendingCount)
        post(context, ID_MORNING_REMINDER, copy, "spendo_review", "Motivation")
    }

    suspend fun showEveningReminder(context: Context) {
        val pendingCount = AppDatabase.getInstance(context).transactionDao().getPendingReviewCountDirect()
        val copy = SpendoNotificationPersonality.getEveningReminderCopy(readTone(context), pendingCount)
        post(context, ID_EVENING_REMINDER, copy, "spendo_review", "Motivation")
    }

    /**
     * Called from a button click, so the preference read and the record write run on the IO
     * dispatcher.
     */
    fun showTestNotification(context: Context) {
        // The scope is created here and not kept, so the job is not cancelled with any screen and
        // runs until the record is written.
        CoroutineScope(Dispatchers.IO).launch {
            val copy = SpendoNotificationPersonality.getTransactionQueuedCopy(
                readTone(context), "Spendo Test", 1.0, "DEBIT"
            )
            post(context, ID_TEST, copy, "spendo_review", "Transactions")
        }
    }

    /**
     * A missing or unrecognised saved tone reads as WITTY, as in CollectNotificationTone.
     */
    private suspend fun readTone(context: Context): NotificationPersonalityTone {
        val savedTone = AppDatabase.getInstance(context).appPreferenceDao().getPreferenceValueDirect(KEY_NOTIFICATION_TONE)
        return try {
            // valueOf throws for a name it does not know, and the catch turns that into WITTY.
            NotificationPersonalityTone.valueOf(savedTone ?: "WITTY")
        } catch (e: Exception) {
            NotificationPersonalityTone.WITTY
        }
    }

    private suspend fun post(
        context: Context,
        notificationId: Int,
        copy: NotificationMessageCopy,
        route: String,
        category: String,
        subText: String? = null,
        amountPaise: Long? = null,
        direction: String? = null,
        progress: Float? = null
    ) {
        // Creating an existing channel again changes nothing, so a post before MainActivity ran
        // still has its channel.
        createNotificationChannel(context)

        // The activity is targeted by class name. CLEAR_TOP clears any activities above an
        // existing MainActivity in its task, and NEW_TASK lets the launch start from outside a
        // task, as a tap in the shade does.
        val intent = Intent().setClassName(context, MAIN_ACTIVITY_CLASS).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra(EXTRA_NAVIGATE_TO, route)
        }
        // Using notificationId as the request code keeps one PendingIntent per notification.
        // UPDATE_CURRENT swaps in the latest extras when an id is reused, and Android 12 and later
        // require the IMMUTABLE or MUTABLE flag to be stated.
        val pendingIntent = PendingIntent.getActivity(
            context,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_spendo_symbol)
            .setContentTitle(copy.title)
            .setContentText(copy.body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(copy.body))
            .setSubText(subText)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(notificationId, notification)

        // The record is written after notify with a new random id each time, so a notification
        // that replaced an earlier one still adds its own row.
        AppDatabase.getInstance(context).notificationRecordDao().insertNotificationRecord(
            NotificationRecordEntity(
                id = UUID.randomUUID().toString(),
                packageName = context.packageName,
                appName = "Spendo",
                title = copy.title,
                message = copy.body,
                detectedAmountPaise = amountPaise,
                direction = direction,
                category = category,
                postedAtEpochMs = System.currentTimeMillis(),
                progress = progress
            )
        )
    }
}
