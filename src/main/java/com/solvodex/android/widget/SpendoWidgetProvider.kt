/*
 * Renders a home-screen widget showing today's spending, progress against a daily limit, a logging
 * streak, month spend, total bank balance and the latest expenses. Every refresh path ends in
 * renderWidgets: system update broadcasts, size changes, the refresh button, the privacy-toggle
 * broadcast and updateAllWidgets. renderWidgets reads the database on the IO dispatcher, formats
 * the shared strings once, and builds one RemoteViews for each of six layout tiers. On Android 12
 * and later, all tiers go to the launcher as a size map so it picks the layout itself; on older
 * versions, or if the map constructor throws, selectViewsByDimensions picks one from the reported
 * widget options. Buttons in the layouts carry PendingIntents that open the main activity, open a
 * quick-expense activity in manual or voice mode, or broadcast back to this provider.
 */
package com.solvodex.android.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.SizeF
import android.view.View
import android.widget.RemoteViews
import com.solvodex.android.MainActivity
import com.solvodex.android.R
import com.solvodex.android.data.db.AppDatabase
import com.solvodex.android.domain.calculator.StreakCalculator
import com.solvodex.android.notification.SpendoNotificationHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * No widget data is kept in fields between broadcasts: each callback rebuilds the views from the
 * database. The only persisted widget state is the concealment flag in this provider's own
 * SharedPreferences file.
 */
class SpendoWidgetProvider : AppWidgetProvider() {

    companion object {
        /**
         * The same action strings are set on the broadcast PendingIntents near the end of the
         * class and matched in onReceive, so renaming one side alone silently disconnects the
         * button from its handler.
         */
        const val ACTION_REFRESH = "com.solvodex.android.widget.ACTION_REFRESH"
        const val ACTION_TOGGLE_PRIVACY = "com.solvodex.android.widget.ACTION_TOGGLE_PRIVACY"
        /**
         * Private preferences file and boolean key used by the privacy toggle in onReceive. A
         * missing key reads as false, meaning the balance is not concealed.
         */
        private const val PREFS_NAME = "spendo_widget_prefs"
        private const val KEY_PRIVACY_CONCEALED = "is_balance_concealed"

        /**
         * Lets other parts of the app request a redraw without touching RemoteViews. It looks up
         * every placed instance of this provider and sends the standard update broadcast, which
         * AppWidgetProvider.onReceive dispatches to onUpdate and so to renderWidgets.
         */
        fun updateAllWidgets(context: Context) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, SpendoWidgetProvider::class.java)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
            
            // The explicit component target ensures only this provider receives the update. The id
            // array tells the framework which instances to pass to onUpdate.
            val intent = Intent(context, SpendoWidgetProvider::class.java)
            intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
            context.sendBroadcast(intent)
        }
    }

    /**
     * Called for periodic updates, for new placements and for broadcasts from updateAllWidgets.
     * All ids the system supplies are rendered in one pass, sharing one set of database queries.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        renderWidgets(context, appWidgetManager, appWidgetIds)
    }

    /**
     * Only the resized instance is re-rendered. On versions before Android 12, this is what makes
     * selectViewsByDimensions reselect the tier from the new options; with the size map on newer
     * versions, the launcher can switch layouts itself.
     */
    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        // Redraw when widget size changes to show/hide recent transactions
        renderWidgets(context, appWidgetManager, intArrayOf(appWidgetId))
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super runs first so standard widget broadcasts are dispatched to onUpdate or
        // onAppWidgetOptionsChanged. The custom actions pass through super without effect and are
        // handled by the when below.
        super.onReceive(context, intent)
        // Standard actions already handled by super land in the empty else branch. Only the two
        // custom actions trigger extra work here.
        when (intent.action) {
            ACTION_REFRESH -> {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val componentName = ComponentName(context, SpendoWidgetProvider::class.java)
                // A refresh tap redraws every instance, not just the tapped one, because the
                // broadcast carries no widget id.
                val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
                renderWidgets(context, appWidgetManager, appWidgetIds)
            }
            ACTION_TOGGLE_PRIVACY -> {
                val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                val isConcealed = prefs.getBoolean(KEY_PRIVACY_CONCEALED, false)
                // Reads the current flag and writes its negation, so the first toggle on a fresh
                // install stores true and the next stores false. apply() updates the in-memory
                // preferences at once, before the render started below runs.
                prefs.edit().putBoolean(KEY_PRIVACY_CONCEALED, !isConcealed).apply()
                
                // Refresh the widget instantly
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val componentName = ComponentName(context, SpendoWidgetProvider::class.java)
                val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
                renderWidgets(context, appWidgetManager, appWidgetIds)
            }
            else -> {}
        }
    }

    private fun renderWidgets(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // The queries and the rendering run on the IO dispatcher so the database work stays off
        // the thread that delivers the broadcast. Each call starts its own scope, so overlapping
        // refreshes each render independently. goAsync keeps the process alive until the render
        // completes.
        val pendingResult = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            // These defaults are what every layout shows if the database block throws partway
            // through. Values already assigned before the failure are kept; for example, if the
            // bank-account query fails, today's spend, limit, streak and month spend still show,
            // but the balance is 0 and the recent list is empty.
            var todaySpendPaise: Long = 0L
            var dailyLimitPaise: Long? = null
            var streakDays: Int = 0
            var monthSpendPaise: Long = 0L
            var totalBalancePaise: Long = 0L
            var recentExpenses: List<WidgetExpenseItem> = emptyList()

            try {
                val db = AppDatabase.getInstance(context)
                // Truncates the current local time to midnight to get the start of today in epoch
                // milliseconds.
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                val startOfDay = calendar.timeInMillis
                // 24*60*60*1000 is 86,400,000 ms, so the range ends at start + 86,399,999, the
                // last millisecond before the next midnight. The range is inclusive on both ends.
                val endOfDay = startOfDay + (24 * 60 * 60 * 1000) - 1

                // 1. Fetch data with direct queries
                todaySpendPaise = db.transactionDao().getDebitsInDateRangeDirect(startOfDay, endOfDay) ?: 0L
                
                // A DAILY budget row takes precedence over the stored preference string. A
                // preference that is not a whole number parses to null, which leaves the limit
                // unset and shows "Set daily spending limit".
                val dailyBudget = db.budgetDao().getOverallBudgetByPeriodDirect("DAILY")
                val dailyLimitStr = db.appPreferenceDao().getPreferenceValueDirect("spendo_daily_limit_paise")
                dailyLimitPaise = dailyBudget?.limitPaise ?: dailyLimitStr?.toLongOrNull()

                // Confirmed transactions are loaded once and reused both for the streak dates and
                // for the recent list below.
                val allTx = db.transactionDao().getConfirmedTransactionsDirect()
                val spendingDates = allTx
                    .filter { it.direction == "DEBIT" && it.categoryId != "TRANSFER" && it.categoryId != "TRANSFERS" }
                    .map { it.occurredAtEpochMs }
                // Only debit timestamps outside the two transfer category ids count toward the
                // streak, so moving money between accounts does not keep a streak alive.
                streakDays = StreakCalculator.calculateLoggingStreak(spendingDates)

                // Month spend
                val monthStartCal = Calendar.getInstance()
                // Same midnight truncation as above, after moving to day 1 of the current month.
                monthStartCal.set(Calendar.DAY_OF_MONTH, 1)
                monthStartCal.set(Calendar.HOUR_OF_DAY, 0)
                monthStartCal.set(Calendar.MINUTE, 0)
                monthStartCal.set(Calendar.SECOND, 0)
                monthStartCal.set(Calendar.MILLISECOND, 0)
                val monthStart = monthStartCal.timeInMillis
                val now = System.currentTimeMillis()
                // Unlike today's range, this one ends at the current instant rather than at the
                // end of a period.
                monthSpendPaise = db.transactionDao().getDebitsInDateRangeDirect(monthStart, now) ?: 0L

                // Total balance across all bank accounts
                val allAccounts = db.bankAccountDao().getAllBankAccountsDirect()
                // Adds balancePaise across every bank account; with no accounts the sum is 0.
                totalBalancePaise = allAccounts.sumOf { it.balancePaise }

                // Recent transactions (up to 3)
                val timeFormatter = SimpleDateFormat("hh:mm a", Locale.getDefault())
                // Both formatters use the device locale, while all money strings below use
                // Locale.ENGLISH, so amounts keep comma grouping and a dot decimal separator on
                // every device.
                val dateFormatter = SimpleDateFormat("dd MMM", Locale.getDefault())
                // Applies the same debit and non-transfer filter as the streak, then takes the
                // three newest by occurrence time. Fewer than three matches gives a shorter list,
                // and none gives an empty list.
                recentExpenses = allTx
                    .filter { it.direction == "DEBIT" && it.categoryId != "TRANSFER" && it.categoryId != "TRANSFERS" }
                        .sortedByDescending { it.occurredAtEpochMs }
                    .take(3)
                    .map { tx ->
                        val merchantName = tx.merchantName?.trim()?.takeIf { it.isNotBlank() } 
                            ?: tx.note?.trim()?.takeIf { it.isNotBlank() } 
                            ?: "Expense"
                        
                        // Expenses at or after today's midnight show as "Today, " plus the 12-hour
                        // time, such as "Today, 09:30 AM". Older ones show only day and short
                        // month name.
                        val timeStr = if (tx.occurredAtEpochMs >= startOfDay) {
                            "Today, " + timeFormatter.format(Date(tx.occurredAtEpochMs))
                        } else {
                            dateFormatter.format(Date(tx.occurredAtEpochMs))
                        }

                        WidgetExpenseItem(
                            merchant = merchantName,
                            amountPaise = tx.amountPaise,
                            timeFormatted = timeStr
                        )
                    }
            } catch (e: Exception) {
                // Any exception from the queries is logged by message only and rendering continues
                // with the default values, so the widget still updates rather than staying stale.
                Log.e("SpendoWidget", "Error querying database for widget: ${e.message}")
            }

            // 2. Format display values
            val limitPercent = if (dailyLimitPaise != null && dailyLimitPaise > 0L) {
                ((todaySpendPaise.toFloat() / dailyLimitPaise.toFloat()) * 100f).toInt().coerceIn(0, 100)
            } else {
                // The percent is spend divided by limit, truncated and clamped to 0..100. For
                // example, 45,000 paise of a 60,000 limit gives 75, and 90,000 of 60,000 gives
                // 150, clamped to 100. With no limit, or a limit of zero or less, the bar shows 0.
                0
            }

            // %,.0f rounds to whole rupees with grouping. A spend of 45,000 paise against a 60,000
            // limit leaves 15,000 paise, shown as "₹150 left of ₹600 limit".
            val limitStatusFormatted = if (dailyLimitPaise != null && dailyLimitPaise > 0L) {
                // Spending exactly the limit still takes this branch and shows "₹0 left"; only
                // spending above the limit switches to the exceeded text.
                if (todaySpendPaise <= dailyLimitPaise) {
                    val leftPaise = dailyLimitPaise - todaySpendPaise
                    "₹%,.0f left of ₹%,.0f limit".format(Locale.ENGLISH, leftPaise / 100.0, dailyLimitPaise / 100.0)
                } else {
                    // For example, 75,050 paise spent against a 60,000 limit is 15,050 over, which
                    // rounds to "Exceeded by ₹151".
                    val overPaise = todaySpendPaise - dailyLimitPaise
                    "Exceeded by ₹%,.0f".format(Locale.ENGLISH, overPaise / 100.0)
                }
            } else {
                "Set daily spending limit"
            }

            // Singular only for exactly 1: 1 gives "🔥 1 DAY", while 0 and 5 give "🔥 0 DAYS" and "🔥
            // 5 DAYS".
            val streakFormatted = "🔥 $streakDays ${if (streakDays == 1) "DAY" else "DAYS"}"
            // A streak of 0 or less shows the prompt text instead of a count.
            val streakStatusFormatted = if (streakDays > 0) "Streak active • ${streakDays} consecutive ${if (streakDays == 1) "day" else "days"}" else "Log expenses daily to build streak"

            // 3. Build RemoteViews for each layout tier
            val rv2x2 = build2x2Views(context, todaySpendPaise, limitPercent, limitStatusFormatted, streakFormatted)
            // All six tiers are built on every render, whichever one a given instance ends up
            // using, because the Android 12 size map needs all of them.
            val rv2x3 = build2x3Views(context, todaySpendPaise, limitPercent, limitStatusFormatted, streakFormatted, streakStatusFormatted)
            val rv3x3 = build3x3Views(context, todaySpendPaise, limitPercent, limitStatusFormatted, streakFormatted, streakStatusFormatted, recentExpenses)
            val rv2x4 = build2x4Views(context, todaySpendPaise, limitPercent, limitStatusFormatted, streakFormatted, streakStatusFormatted, monthSpendPaise, recentExpenses)
            val rv3x4 = build3x4Views(context, todaySpendPaise, limitPercent, limitStatusFormatted, streakFormatted, streakStatusFormatted, monthSpendPaise, totalBalancePaise, recentExpenses)
            val rv4x2 = build4x2Views(context, todaySpendPaise, limitPercent, limitStatusFormatted, streakFormatted, streakDays)

            // 4. Update each widget instance on launcher
            appWidgetIds.forEach { widgetId ->
                val options = appWidgetManager.getAppWidgetOptions(widgetId)
                // The defaults apply when the launcher reports no options: 140 wide and 110 tall,
                // which falls in the smallest tier.
                val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 140)
                val minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 110)
                val maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, minHeight)
                
                // maxHeight defaults to minHeight, so this picks the larger of the two reported
                // heights. For example, min 110 and max 180 gives 180, which selects a three-row
                // tier.
                val effectiveHeight = maxOf(minHeight, maxHeight)

                // The size-map RemoteViews constructor exists only from Android 12 (API 31). Older
                // versions fall back to one layout chosen here.
                val views = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    try {
                        // Sizes are in dp. The launcher picks the entry that best fits the
                        // widget's actual size, so one RemoteViews object covers resizing without
                        // a redraw.
                        val layoutsMap = mapOf(
                            SizeF(110f, 100f) to rv2x2,
                            SizeF(220f, 100f) to rv4x2,
                            SizeF(110f, 150f) to rv2x3,
                            SizeF(180f, 150f) to rv3x3,
                            SizeF(110f, 220f) to rv2x4,
                            SizeF(180f, 220f) to rv3x4
                        )
                        RemoteViews(layoutsMap)
                    } catch (e: Exception) {
                        Log.e("SpendoWidget", "Error creating responsive RemoteViews: ${e.message}")
                        // The fallback uses the same dimension rules as pre-Android 12 devices.
                        selectViewsByDimensions(minWidth, effectiveHeight, rv2x2, rv2x3, rv3x3, rv2x4, rv3x4, rv4x2)
                    }
                } else {
                    selectViewsByDimensions(minWidth, effectiveHeight, rv2x2, rv2x3, rv3x3, rv2x4, rv3x4, rv4x2)
                }

                try {
                    // Each instance is updated separately, so a failure on one id does not stop
                    // the loop for the others. The same RemoteViews objects are reused for every
                    // id.
                    appWidgetManager.updateAppWidget(widgetId, views)
                } catch (e: Exception) {
                    Log.e("SpendoWidget", "Error updating widget id $widgetId: ${e.message}")
                    // Fall back to the 2x2 view
                    try {
                        // Retries with the smallest layout. If that also throws, the exception is
                        // swallowed and the instance keeps whatever it showed before.
                        appWidgetManager.updateAppWidget(widgetId, rv2x2)
                    } catch (ex: Exception) {
                        // Complete failure, nothing to do
                    }
                }
            }
        }.invokeOnCompletion { pendingResult?.finish() }
    }

    /**
     * Picks the height tier first and then the width. For example, width 200 with height 160 gives
     * rv3x3, width 250 with height 120 gives rv4x2, and width 150 with height 230 gives rv2x4. The
     * thresholds match the dp sizes in the Android 12 map.
     */
    private fun selectViewsByDimensions(
        minWidth: Int,
        effectiveHeight: Int,
        rv2x2: RemoteViews,
        rv2x3: RemoteViews,
        rv3x3: RemoteViews,
        rv2x4: RemoteViews,
        rv3x4: RemoteViews,
        rv4x2: RemoteViews
    ): RemoteViews {
        return if (effectiveHeight >= 220) {
            // 4 rows height
            if (minWidth >= 180) rv3x4 else rv2x4
        } else if (effectiveHeight >= 150) {
            // 3 rows height
            if (minWidth >= 180) rv3x3 else rv2x3
        } else {
            // 2 rows height (small)
            if (minWidth >= 220) rv4x2 else rv2x2
        }
    }

    /**
     * One row of the recent list. The amount stays in paise and is formatted at bind time; the
     * time text is already final from renderWidgets.
     */
    data class WidgetExpenseItem(
        val merchant: String,
        val amountPaise: Long,
        val timeFormatted: String
    )

    /**
     * Smallest tier: today's spend, streak badge, limit bar and status, plus the add and voice
     * buttons. It has no recent list or refresh button.
     */
    private fun build2x2Views(
        context: Context,
        todaySpendPaise: Long,
        limitPercent: Int,
        limitStatusFormatted: String,
        streakFormatted: String
    ): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_spendo_2x2)
        /**
         * Paise are divided by 100.0 and shown with two decimals and grouping, so 123,456 paise
         * becomes "₹1,234.56".
         */
        val formattedSpend = "₹%,.2f".format(Locale.ENGLISH, todaySpendPaise / 100.0)
        views.setTextViewText(R.id.widget_2x2_today_spend, formattedSpend)
        views.setTextViewText(R.id.widget_2x2_streak, streakFormatted)
        /**
         * The maximum is fixed at 100 to match the 0..100 range of limitPercent. false selects a
         * determinate bar.
         */
        views.setProgressBar(R.id.widget_2x2_progress_bar, 100, limitPercent, false)
        views.setTextViewText(R.id.widget_2x2_limit_status, limitStatusFormatted)
        /**
         * Tapping any part of the widget without its own handler opens the main activity.
         */
        views.setOnClickPendingIntent(R.id.widget_2x2_root, getAppOpenPendingIntent(context))

        // Quick actions: Add, Voice
        views.setOnClickPendingIntent(R.id.widget_2x2_action_add, getAddExpensePendingIntent(context))
        views.setOnClickPendingIntent(R.id.widget_2x2_action_voice, getVoiceExpensePendingIntent(context))
        return views
    }

    /**
     * Same content as the 2x2 tier plus the streak status line.
     */
    private fun build2x3Views(
        context: Context,
        todaySpendPaise: Long,
        limitPercent: Int,
        limitStatusFormatted: String,
        streakFormatted: String,
        streakStatusFormatted: String
    ): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_spendo_2x3)
        val formattedSpend = "₹%,.2f".format(Locale.ENGLISH, todaySpendPaise / 100.0)
        views.setTextViewText(R.id.widget_2x3_today_spend, formattedSpend)
        views.setTextViewText(R.id.widget_2x3_streak, streakFormatted)
        views.setProgressBar(R.id.widget_2x3_progress_bar, 100, limitPercent, false)
        views.setTextViewText(R.id.widget_2x3_limit_status, limitStatusFormatted)
        views.setTextViewText(R.id.widget_2x3_streak_status, streakStatusFormatted)
        views.setOnClickPendingIntent(R.id.widget_2x3_root, getAppOpenPendingIntent(context))

        // Quick actions: Add, Voice
        views.setOnClickPendingIntent(R.id.widget_2x3_action_add, getAddExpensePendingIntent(context))
        views.setOnClickPendingIntent(R.id.widget_2x3_action_voice, getVoiceExpensePendingIntent(context))
        return views
    }

    /**
     * Adds a single recent-expense row and a refresh button to the 2x2 content. Only the newest of
     * up to three items is shown.
     */
    private fun build3x3Views(
        context: Context,
        todaySpendPaise: Long,
        limitPercent: Int,
        limitStatusFormatted: String,
        streakFormatted: String,
        streakStatusFormatted: String,
        recentExpenses: List<WidgetExpenseItem>
    ): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_spendo_3x3)
        val formattedSpend = "₹%,.2f".format(Locale.ENGLISH, todaySpendPaise / 100.0)
        views.setTextViewText(R.id.widget_3x3_today_spend, formattedSpend)
        views.setTextViewText(R.id.widget_3x3_streak, streakFormatted)
        views.setProgressBar(R.id.widget_3x3_progress_bar, 100, limitPercent, false)
        views.setTextViewText(R.id.widget_3x3_limit_status, limitStatusFormatted)

        // Recent Expenses item bind
        if (recentExpenses.isEmpty()) {
            // With no expenses, the placeholder is shown and the row hidden; the else branch does
            // the reverse. Both visibilities are set each time because a RemoteViews object starts
            // from the layout's defaults.
            views.setViewVisibility(R.id.widget_3x3_recent_empty, View.VISIBLE)
            views.setViewVisibility(R.id.widget_3x3_recent_item_1, View.GONE)
        } else {
            views.setViewVisibility(R.id.widget_3x3_recent_empty, View.GONE)
            views.setViewVisibility(R.id.widget_3x3_recent_item_1, View.VISIBLE)
            val item = recentExpenses[0]
            views.setTextViewText(R.id.widget_3x3_recent_1_merchant, item.merchant)
            // The minus prefix is text only; amountPaise itself is positive here, so 45,050 paise
            // shows as "-₹450.50".
            views.setTextViewText(R.id.widget_3x3_recent_1_amount, "-₹%,.2f".format(Locale.ENGLISH, item.amountPaise / 100.0))
            views.setTextViewText(R.id.widget_3x3_recent_1_time, item.timeFormatted)
        }

        views.setOnClickPendingIntent(R.id.widget_3x3_root, getAppOpenPendingIntent(context))
        
        // Refresh button
        views.setOnClickPendingIntent(R.id.widget_3x3_refresh, getRefreshPendingIntent(context))

        // Quick actions: Add, Voice
        views.setOnClickPendingIntent(R.id.widget_3x3_action_add, getAddExpensePendingIntent(context))
        views.setOnClickPendingIntent(R.id.widget_3x3_action_voice, getVoiceExpensePendingIntent(context))
        return views
    }

    /**
     * Tall narrow tier: the 2x2 content plus up to three recent rows and a refresh button.
     */
    private fun build2x4Views(
        context: Context,
        todaySpendPaise: Long,
        limitPercent: Int,
        limitStatusFormatted: String,
        streakFormatted: String,
        streakStatusFormatted: String,
        monthSpendPaise: Long,
        recentExpenses: List<WidgetExpenseItem>
    ): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_spendo_2x4)
        val formattedSpend = "₹%,.2f".format(Locale.ENGLISH, todaySpendPaise / 100.0)
        views.setTextViewText(R.id.widget_2x4_today_spend, formattedSpend)
        views.setTextViewText(R.id.widget_2x4_streak, streakFormatted)
        views.setProgressBar(R.id.widget_2x4_progress_bar, 100, limitPercent, false)
        views.setTextViewText(R.id.widget_2x4_limit_status, limitStatusFormatted)

        // Recent list (up to 3)
        if (recentExpenses.isEmpty()) {
            views.setViewVisibility(R.id.widget_2x4_recent_empty, View.VISIBLE)
            views.setViewVisibility(R.id.widget_2x4_recent_item_1, View.GONE)
            views.setViewVisibility(R.id.widget_2x4_recent_item_2, View.GONE)
            views.setViewVisibility(R.id.widget_2x4_recent_item_3, View.GONE)
        } else {
            views.setViewVisibility(R.id.widget_2x4_recent_empty, View.GONE)
            
            // Each entry groups one row's container id, merchant id, and a pair of time and amount
            // ids. Index i of this list is bound to recentExpenses[i].
            val itemIds = listOf(
                Triple(R.id.widget_2x4_recent_item_1, R.id.widget_2x4_recent_1_merchant, Pair(R.id.widget_2x4_recent_1_time, R.id.widget_2x4_recent_1_amount)),
                Triple(R.id.widget_2x4_recent_item_2, R.id.widget_2x4_recent_2_merchant, Pair(R.id.widget_2x4_recent_2_time, R.id.widget_2x4_recent_2_amount)),
                Triple(R.id.widget_2x4_recent_item_3, R.id.widget_2x4_recent_3_merchant, Pair(R.id.widget_2x4_recent_3_time, R.id.widget_2x4_recent_3_amount))
            )

            // Slots beyond the list length are hidden. With two expenses, rows 1 and 2 show and
            // row 3 is GONE.
            itemIds.forEachIndexed { index, (layoutId, merchantId, timeAmountPair) ->
                if (index < recentExpenses.size) {
                    val expense = recentExpenses[index]
                    views.setViewVisibility(layoutId, View.VISIBLE)
                    views.setTextViewText(merchantId, expense.merchant)
                    views.setTextViewText(timeAmountPair.first, expense.timeFormatted)
                    views.setTextViewText(timeAmountPair.second, "-₹%,.2f".format(Locale.ENGLISH, expense.amountPaise / 100.0))
                } else {
                    views.setViewVisibility(layoutId, View.GONE)
                }
            }
        }

        views.setOnClickPendingIntent(R.id.widget_2x4_root, getAppOpenPendingIntent(context))
        views.setOnClickPendingIntent(R.id.widget_2x4_refresh, getRefreshPendingIntent(context))

        // Quick actions: Add, Voice
        views.setOnClickPendingIntent(R.id.widget_2x4_action_add, getAddExpensePendingIntent(context))
        views.setOnClickPendingIntent(R.id.widget_2x4_action_voice, getVoiceExpensePendingIntent(context))
        return views
    }

    /**
     * Largest tier: everything in the 2x4 tier plus month spend and total bank balance. Its second
     * quick action opens the AI chat instead of voice entry.
     */
    private fun build3x4Views(
        context: Context,
        todaySpendPaise: Long,
        limitPercent: Int,
        limitStatusFormatted: String,
        streakFormatted: String,
        streakStatusFormatted: String,
        monthSpendPaise: Long,
        totalBalancePaise: Long,
        recentExpenses: List<WidgetExpenseItem>
    ): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_spendo_3x4)
        val formattedSpend = "₹%,.2f".format(Locale.ENGLISH, todaySpendPaise / 100.0)
        views.setTextViewText(R.id.widget_3x4_today_spend, formattedSpend)
        views.setTextViewText(R.id.widget_3x4_streak, streakFormatted)
        views.setProgressBar(R.id.widget_3x4_progress_bar, 100, limitPercent, false)
        views.setTextViewText(R.id.widget_3x4_limit_status, limitStatusFormatted)

        // Month & Total balance fields
        views.setTextViewText(R.id.widget_3x4_month_spend, "₹%,.2f".format(Locale.ENGLISH, monthSpendPaise / 100.0))
        // A negative sum of balances is formatted with a leading minus after the rupee sign, such
        // as "₹-1,200.00".
        views.setTextViewText(R.id.widget_3x4_total_balance, "₹%,.2f".format(Locale.ENGLISH, totalBalancePaise / 100.0))
        // The flame is prepended here, so the text reads, for example, "🔥 Streak active • 3
        // consecutive days".
        views.setTextViewText(R.id.widget_3x4_streak_status, "🔥 $streakStatusFormatted")

        // Recent list (up to 3)
        if (recentExpenses.isEmpty()) {
            views.setViewVisibility(R.id.widget_3x4_recent_empty, View.VISIBLE)
            views.setViewVisibility(R.id.widget_3x4_recent_item_1, View.GONE)
            views.setViewVisibility(R.id.widget_3x4_recent_item_2, View.GONE)
            views.setViewVisibility(R.id.widget_3x4_recent_item_3, View.GONE)
        } else {
            views.setViewVisibility(R.id.widget_3x4_recent_empty, View.GONE)
            
            val itemIds = listOf(
                Triple(R.id.widget_3x4_recent_item_1, R.id.widget_3x4_recent_1_merchant, Pair(R.id.widget_3x4_recent_1_time, R.id.widget_3x4_recent_1_amount)),
                Triple(R.id.widget_3x4_recent_item_2, R.id.widget_3x4_recent_2_merchant, Pair(R.id.widget_3x4_recent_2_time, R.id.widget_3x4_recent_2_amount)),
                Triple(R.id.widget_3x4_recent_item_3, R.id.widget_3x4_recent_3_merchant, Pair(R.id.widget_3x4_recent_3_time, R.id.widget_3x4_recent_3_amount))
            )

            itemIds.forEachIndexed { index, (layoutId, merchantId, timeAmountPair) ->
                if (index < recentExpenses.size) {
                    val expense = recentExpenses[index]
                    views.setViewVisibility(layoutId, View.VISIBLE)
                    views.setTextViewText(merchantId, expense.merchant)
                    views.setTextViewText(timeAmountPair.first, expense.timeFormatted)
                    views.setTextViewText(timeAmountPair.second, "-₹%,.2f".format(Locale.ENGLISH, expense.amountPaise / 100.0))
                } else {
                    views.setViewVisibility(layoutId, View.GONE)
                }
            }
        }

        views.setOnClickPendingIntent(R.id.widget_3x4_root, getAppOpenPendingIntent(context))
        views.setOnClickPendingIntent(R.id.widget_3x4_refresh, getRefreshPendingIntent(context))

        // Quick actions: Add, AI chat
        views.setOnClickPendingIntent(R.id.widget_3x4_action_add, getAddExpensePendingIntent(context))
        views.setOnClickPendingIntent(R.id.widget_3x4_action_ai, getSpendoAiPendingIntent(context))
        return views
    }

    /**
     * Wide two-row tier. It builds its own streak number and status text from streakDays instead
     * of using streakStatusFormatted, and it has no recent list.
     */
    private fun build4x2Views(
        context: Context,
        todaySpendPaise: Long,
        limitPercent: Int,
        limitStatusFormatted: String,
        streakFormatted: String,
        streakDays: Int
    ): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_spendo_4x2)
        val formattedSpend = "₹%,.2f".format(Locale.ENGLISH, todaySpendPaise / 100.0)
        views.setTextViewText(R.id.widget_4x2_today_spend, formattedSpend)
        views.setTextViewText(R.id.widget_4x2_streak_badge, streakFormatted)
        // The same singular rule as streakFormatted, without the flame: 1 gives "1 DAY" and 4
        // gives "4 DAYS".
        views.setTextViewText(R.id.widget_4x2_streak_number, "$streakDays ${if (streakDays == 1) "DAY" else "DAYS"}")
        views.setTextViewText(R.id.widget_4x2_streak_status, if (streakDays > 0) "Streak active • Log daily" else "Log today's expense to start")
        views.setProgressBar(R.id.widget_4x2_progress_bar, 100, limitPercent, false)
        views.setTextViewText(R.id.widget_4x2_limit_status, limitStatusFormatted)

        views.setOnClickPendingIntent(R.id.widget_4x2_refresh, getRefreshPendingIntent(context))

        // Actions
        views.setOnClickPendingIntent(R.id.widget_4x2_root, getAppOpenPendingIntent(context))
        views.setOnClickPendingIntent(R.id.widget_4x2_action_add, getAddExpensePendingIntent(context))
        views.setOnClickPendingIntent(R.id.widget_4x2_action_ai, getSpendoAiPendingIntent(context))
        return views
    }

    /**
     * Each PendingIntent factory below uses its own request code. Intent equality ignores extras,
     * so the app-open (101) and AI (103) intents, which differ only by an extra, would otherwise
     * share one PendingIntent. FLAG_UPDATE_CURRENT would then overwrite the extra.
     */
    private fun getAppOpenPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, MainActivity::class.java)
        // CLEAR_TOP brings an existing MainActivity to the front, finishing activities above it in
        // its task, rather than stacking a second copy.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // FLAG_IMMUTABLE stops the launcher from changing the intent. Android 12 and later require
        // an explicit mutability flag on every PendingIntent.
        return PendingIntent.getActivity(
            context,
            101,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Opens QuickExpenseActivity with its manual-entry action. The voice variant below differs
     * only in the action string and request code.
     */
    private fun getAddExpensePendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, QuickExpenseActivity::class.java)
        intent.action = QuickExpenseActivity.ACTION_MANUAL
        // NEW_TASK with CLEAR_TASK clears any existing task for the activity before it starts, so
        // each tap begins from a fresh entry screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        return PendingIntent.getActivity(
            context,
            102,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun getVoiceExpensePendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, QuickExpenseActivity::class.java)
        intent.action = QuickExpenseActivity.ACTION_VOICE
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        return PendingIntent.getActivity(
            context,
            104,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Same target and flags as the app-open intent. The extra tells MainActivity which screen to
     * navigate to, using the key defined in SpendoNotificationHelper.
     */
    private fun getSpendoAiPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra(SpendoNotificationHelper.EXTRA_NAVIGATE_TO, "spendo_ai")
        return PendingIntent.getActivity(
            context,
            103,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Broadcast back to this provider; onReceive handles it by flipping the concealment flag and
     * redrawing every instance.
     */
    private fun getPrivacyTogglePendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, SpendoWidgetProvider::class.java)
        intent.action = ACTION_TOGGLE_PRIVACY
        return PendingIntent.getBroadcast(
            context,
            201,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Explicit broadcast to this provider with ACTION_REFRESH. Its request code differs from the
     * toggle's, though the differing actions alone already keep the two PendingIntents apart.
     */
    private fun getRefreshPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, SpendoWidgetProvider::class.java)
        intent.action = ACTION_REFRESH
        return PendingIntent.getBroadcast(
            context,
            202,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
