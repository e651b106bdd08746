/*
 * Runs the transaction DAO's reads against an in-memory Room database holding five rows: three
 * confirmed debits or credits from manual entry, one refund credit and one notification debit
 * still pending review. Each assertion checks one query and spells out in its expected value which
 * rows the query keeps. The pending row n1 shows which queries leave out unconfirmed rows. The
 * refund r1 shows which credit totals separate refunds from income.
 */
package com.solvodex.android.data.db

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.solvodex.android.data.db.entity.TransactionEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TransactionDaoTest {
    /**
     * A fresh in-memory database per test instance, so rows never carry over between tests.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val dao = db.transactionDao()

    @After
    fun close() = db.close()

    @Test
    fun storesManualAndNotificationRowsAndReadsThemBack() = runBlocking {
        val now = System.currentTimeMillis()
        dao.insertTransactions(listOf(
            TransactionEntity(id = "m1", amountPaise = 30000, direction = "DEBIT", merchantName = "Swiggy", categoryId = "FOOD", occurredAtEpochMs = now),
            TransactionEntity(id = "m2", amountPaise = 10000, direction = "DEBIT", merchantName = "Zara", categoryId = "SHOPPING", occurredAtEpochMs = now - 1),
            TransactionEntity(id = "c1", amountPaise = 500000, direction = "CREDIT", merchantName = "Employer", categoryId = "INCOME", occurredAtEpochMs = now - 2),
            TransactionEntity(id = "r1", amountPaise = 2000, direction = "CREDIT", merchantName = "Zara", occurredAtEpochMs = now - 3, consolidatedCategory = "Refunds"),
            TransactionEntity(id = "n1", amountPaise = 45000, direction = "DEBIT", merchantName = "Amazon", occurredAtEpochMs = now,
                sourceType = "NOTIFICATION", sourcePackage = "com.phonepe.app", reviewStatus = "PENDING_REVIEW"),
        ))
        // A repeated id is skipped.
        dao.insertTransaction(TransactionEntity(id = "m1", amountPaise = 1, direction = "DEBIT"))

        // The order follows occurredAtEpochMs from newest to oldest (now, now-1, now-2, now-3).
        // Pending n1 is absent.
        assertEquals(listOf("m1", "m2", "c1", "r1"), dao.getConfirmedTransactionsDirect().map { it.id })
        // 30000 (m1) + 10000 (m2) = 40000. Pending n1's 45000 is excluded. The total would be
        // 10001 if the repeated m1 insert had replaced the first row.
        assertEquals(40000L, dao.getTodayDebitsPaise(now - 10_000, now).first())
        // 500000 (c1) + 2000 (r1) = 502000: this total counts income and refunds together.
        assertEquals(502000L, dao.getTodayCreditsPaise(now - 10_000, now).first())
        assertEquals(40000L, dao.getDebitsInDateRangeDirect(now - 10_000, now))
        // Only c1 counts as income. The 2000 refund in r1 is reported separately by the next
        // query.
        assertEquals(500000L, dao.getPeriodIncomeCredits(now - 10_000).first())
        assertEquals(2000L, dao.getPeriodRefundCredits(now - 10_000).first())
        assertEquals(1, dao.getPendingReviewCount().first())
        // A lower-case status still finds the row stored as "PENDING_REVIEW", so the status match
        // ignores case.
        assertEquals(listOf("n1"), dao.getTransactionsByStatus("pending_review").first().map { it.id })
        // Only confirmed debits are grouped. The credits and pending n1 add no entry.
        assertEquals(listOf("FOOD" to 30000L, "SHOPPING" to 10000L),
            dao.getCategorySpendTotals(now - 10_000).first().map { it.categoryId to it.totalPaise })
        // "zar" matches "Zara" in both m2 and r1, so the search is partial and ignores case. Order
        // is not asserted, hence the set.
        assertEquals(setOf("m2", "r1"), dao.searchTransactions("zar").first().map { it.id }.toSet())
        // Only the 10000 debit m2 counts; the 2000 refund to the same merchant does not reduce it.
        assertEquals(10000L, dao.getMerchantTotalSpendDirect("ZARA"))
        // n1 is found through its sourcePackage "com.phonepe.app", which contains "phonepe".
        assertEquals(listOf("n1"), dao.getTransactionsForBank("phonepe").first().map { it.id })
        // An amount 50 paise away from n1's 45000, with the same direction, inside a window of
        // ±1000 ms around n1's time, still returns n1.
        assertEquals(listOf("n1"), dao.findPotentialDuplicates(45050, "DEBIT", now - 1000, now + 1000).map { it.id })
    }
}
