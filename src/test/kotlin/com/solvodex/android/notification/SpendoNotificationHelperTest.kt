/*
 * Tests the budget notification path against a fresh database. A manual expense added through the
 * repository raises its own limit alert. Direct calls to checkAndNotifyBudgetThreshold post an
 * "approaching" alert and then a "limit reached" alert, each only once per level. Each alert is
 * checked for its title, text and tap intent, and the stored notification records are checked at
 * the end.
 */
package com.solvodex.android.notification

import android.app.Application
import android.app.PendingIntent
import androidx.test.core.app.ApplicationProvider
import com.solvodex.android.data.db.AppDatabase
import com.solvodex.android.data.db.entity.TransactionEntity
import com.solvodex.android.data.repository.SpendoFinancialRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class SpendoNotificationHelperTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var db: AppDatabase
    private lateinit var repository: SpendoFinancialRepository

    @Before
    fun open() {
        resetAppDatabase()
        // After the reset, getInstance builds a new database; the repository is built on it, so
        // the test and the repository share the same tables.
        db = AppDatabase.getInstance(context)
        repository = SpendoFinancialRepository(db)
    }

    @After
    fun close() = resetAppDatabase()

    /** Stored without the repository's own background check, so each check below is the only one. */
    private suspend fun spend(paise: Long) = repository.transactionDao.insertTransaction(
        TransactionEntity(id = UUID.randomUUID().toString(), amountPaise = paise, direction = "DEBIT", merchantName = "Cafe", sourceType = "MANUAL", reviewStatus = "CONFIRMED")
    )

    @Test
    fun aManualExpenseOverTheDailyLimitPostsTheLimitNotification() = runBlocking {
        repository.updateBudgetLimits(dailyPaise = 100_000, monthlyPaise = 3_000_000)
        repository.addExpense("Cafe", 120_000, "FOOD", "Cash")
        // The limit alert from addExpense arrives in the background, so the test polls up to 200 ×
        // 10 ms = 2 s; if none is posted by then, single() below fails.
        repeat(200) { if (postedNotifications(context).isEmpty()) Thread.sleep(10) }
        val tap = shadowOf(postedNotifications(context).single().contentIntent as PendingIntent).savedIntent
        assertEquals("budget", tap.getStringExtra("navigate_to"))
    }

    @Test
    fun budgetThresholdPostsApproachingThenLimitReachedOncePerLevel() = runBlocking {
        repository.updateBudgetLimits(dailyPaise = 100_000, monthlyPaise = 3_000_000)
        // The tone is saved before any check, so the wording asserted below is what the helper
        // produces with MINIMAL stored.
        repository.setPreference("spendo_notification_tone", "MINIMAL")
        // 50,000 of the 100,000 paise daily limit is 50%, so no alert is expected.
        spend(50_000)
        SpendoNotificationHelper.checkAndNotifyBudgetThreshold(context)
        assertEquals(0, postedNotifications(context).size)

        // The total is now 85,000 of 100,000 paise, which is 85%, leaving 15,000 paise = ₹150. A
        // second check at the same level must not post again, so single() still holds.
        spend(35_000)
        SpendoNotificationHelper.checkAndNotifyBudgetThreshold(context)
        SpendoNotificationHelper.checkAndNotifyBudgetThreshold(context)
        val approaching = postedNotifications(context).single()
        assertEquals("Budget at 85%", approaching.title)
        assertEquals("Remaining: ₹150", approaching.text)
        val tap = shadowOf(approaching.contentIntent as PendingIntent).savedIntent
        assertEquals("com.solvodex.android.MainActivity", tap.component?.className)
        assertEquals("budget", tap.getStringExtra("navigate_to"))

        // The total is now 105,000 paise = ₹1,050, over the limit. Only the limit alert is left
        // among the posted notifications, so the approaching one no longer shows.
        spend(20_000)
        SpendoNotificationHelper.checkAndNotifyBudgetThreshold(context)
        val reached = postedNotifications(context).single()
        assertEquals("Daily Limit Reached", reached.title)
        assertEquals("Total today: ₹1,050", reached.text)

        // The record table keeps both alerts even though only one is still posted.
        val records = db.notificationRecordDao().getAllNotificationRecords().first()
        assertEquals(listOf("Budgets", "Budgets"), records.map { it.category })
        assertEquals(setOf("Budget at 85%", "Daily Limit Reached"), records.map { it.title }.toSet())
    }
}
