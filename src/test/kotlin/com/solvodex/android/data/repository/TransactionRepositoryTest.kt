/*
 * Tests TransactionRepository against a fresh in-memory Room database. The database is built in
 * field initialisers and closed after each test, so each test starts empty. The single test adds,
 * updates, deletes and clears rows. After each write it reads the repository's Flows once with
 * first() and checks the totals, counts and lookups that come back.
 */
package com.solvodex.android.data.repository

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.solvodex.android.data.db.AppDatabase
import com.solvodex.android.domain.model.ReviewStatus
import com.solvodex.android.domain.model.SourceType
import com.solvodex.android.domain.model.Transaction
import com.solvodex.android.domain.model.TransactionCategory
import com.solvodex.android.domain.model.TransactionDirection
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TransactionRepositoryTest {
    /**
     * allowMainThreadQueries is needed because runBlocking runs the suspend DAO calls on the test
     * thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val repository = TransactionRepository(db.transactionDao())

    @After
    fun close() = db.close()

    /**
     * Only id, amount, direction and status vary, and the merchant is built from the id. The
     * timestamp is the current time, so every row falls inside the "today" and current-period
     * totals.
     */
    private fun transaction(id: String, paise: Long, direction: TransactionDirection = TransactionDirection.DEBIT,
                            status: ReviewStatus = ReviewStatus.CONFIRMED) = Transaction(
        id = id, amountPaise = paise, direction = direction, merchant = "Cafe $id", category = TransactionCategory.FOOD,
        occurredAtEpochMillis = System.currentTimeMillis(), sourceType = SourceType.MANUAL, reviewStatus = status
    )

    @Test
    fun addUpdateDeleteAndClear() = runBlocking {
        repository.addTransaction(transaction("a", 12000))
        repository.addTransaction(transaction("b", 8000, TransactionDirection.CREDIT))
        // This 5000 pending-review debit is left out of the debit totals below: both are 12000,
        // not 17000. It is counted only by getPendingReviewCount.
        repository.addTransaction(transaction("p", 5000, status = ReviewStatus.PENDING_REVIEW))
        assertEquals(12000L, repository.getTodayDebitsPaise().first())
        assertEquals(8000L, repository.getTodayCreditsPaise().first())
        assertEquals(12000L, repository.getPeriodDebitsPaise().first())
        assertEquals(1, repository.getPendingReviewCount().first())
        assertEquals(ReviewStatus.PENDING_REVIEW, repository.getTransactionByIdDirect("p")!!.reviewStatus)

        // The copy keeps id "a", so the update replaces that row. Comparing the whole object shows
        // that every field round-trips, including the new amount and category.
        val updated = transaction("a", 15000).copy(category = TransactionCategory.TRANSPORT)
        repository.updateTransaction(updated)
        assertEquals(updated, repository.getTransactionByIdDirect("a"))
        // The ids are sorted because the query's order is not asserted, and pending "p" is not
        // among the confirmed rows.
        assertEquals(listOf("a", "b"), repository.getConfirmedTransactions().first().map { it.id }.sorted())

        repository.deleteTransactionById("a")
        assertNull(repository.getTransactionByIdDirect("a"))
        // Once the only confirmed debit is deleted, the today total is null rather than 0.
        assertNull(repository.getTodayDebitsPaise().first())

        repository.clearAllTransactions()
        assertEquals(emptyList<Transaction>(), repository.getConfirmedTransactions().first())
        // The pending count reads 0 after the clear, not null.
        assertEquals(0, repository.getPendingReviewCount().first())
    }
}
