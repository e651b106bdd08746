/*
 * Tests BudgetRepository over the budget-settings, commitment and transaction DAOs of a fresh
 * in-memory database. It covers two derived views of the current month: the getSafeToSpendResult
 * figures and the per-category spend summaries. Data goes in through the repository's save methods
 * or straight through the transaction DAO. Each check then reads the first value emitted by a
 * repository Flow.
 */
package com.solvodex.android.data.repository

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.solvodex.android.data.db.AppDatabase
import com.solvodex.android.data.db.entity.TransactionEntity
import com.solvodex.android.domain.model.BudgetSettings
import com.solvodex.android.domain.model.Commitment
import com.solvodex.android.domain.model.TransactionCategory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BudgetRepositoryTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val repository = BudgetRepository(db.budgetSettingsDao(), db.commitmentDao(), db.transactionDao())

    @After
    fun close() = db.close()

    @Test
    fun safeToSpendFromSettingsCommitmentsAndMonthTransactions() = runBlocking {
        // With no budget settings saved yet the result reports itself incomplete.
        assertFalse(repository.getSafeToSpendResult().first().isComplete)

        val now = System.currentTimeMillis()
        repository.saveBudgetSettings(BudgetSettings(startingSpendableBalancePaise = 100_000, savingsReservePaise = 10_000))
        repository.addCommitment(Commitment(title = "Rent", amountPaise = 20_000, dueAtEpochMs = now))
        // This commitment is marked paid, so its 7,000 is not deducted in the figures below.
        repository.addCommitment(Commitment(title = "Paid", amountPaise = 7_000, dueAtEpochMs = now, isPaid = true))
        db.transactionDao().insertTransactions(listOf(
            TransactionEntity(id = "d", amountPaise = 30_000, direction = "DEBIT", occurredAtEpochMs = now),
            TransactionEntity(id = "r", amountPaise = 5_000, direction = "CREDIT", occurredAtEpochMs = now, consolidatedCategory = "Refunds"),
            TransactionEntity(id = "p", amountPaise = 9_000, direction = "DEBIT", occurredAtEpochMs = now, reviewStatus = "PENDING_REVIEW"),
        ))

        val result = repository.getSafeToSpendResult().first()
        assertTrue(result.isComplete && result.isStartingBalanceUsed)
        // 100000 + 5000 refunds - 30000 debits = 75000; minus 20000 unpaid commitments and 10000 reserve.
        assertEquals(75_000L, result.availableFundsPaise)
        assertEquals(45_000L, result.flexibleBudgetPaise)
        // Integer division of the flexible budget by the days left in the month. For example, with
        // 10 days left it is 45,000 / 10 = 4,500.
        assertEquals(45_000L / BudgetRepository.getRemainingDaysInMonth(), result.dailySafeToSpendPaise)
        assertEquals(listOf("Rent"), repository.unpaidCommitments.first().map { it.title })

        // After clearing, the settings Flow emits null again.
        repository.clearBudgetData()
        assertEquals(null, repository.budgetSettings.first())
    }

    @Test
    fun categorySpendSummariesShareTheMonthTotal() = runBlocking {
        val now = System.currentTimeMillis()
        db.transactionDao().insertTransactions(listOf(
            TransactionEntity(id = "f", amountPaise = 30_000, direction = "DEBIT", categoryId = "FOOD", occurredAtEpochMs = now),
            TransactionEntity(id = "s", amountPaise = 10_000, direction = "DEBIT", categoryId = "shopping", occurredAtEpochMs = now),
            TransactionEntity(id = "c", amountPaise = 90_000, direction = "CREDIT", categoryId = "INCOME", occurredAtEpochMs = now),
        ))
        val summaries = repository.getCategorySpendSummaries().first()
        assertEquals(listOf(TransactionCategory.FOOD, TransactionCategory.SHOPPING), summaries.map { it.category })
        assertEquals(listOf(30_000L, 10_000L), summaries.map { it.totalSpendPaise })
        // The 90,000 credit is not part of the total. 30,000 / 40,000 = 75% and 10,000 / 40,000 =
        // 25%.
        assertEquals(listOf(75, 25), summaries.map { it.percentageOfTotal })
    }
}
