package com.solvodex.android.data.repository

import com.solvodex.android.data.db.dao.TransactionDao
import com.solvodex.android.domain.model.Transaction
import com.solvodex.android.domain.model.toDomain
import com.solvodex.android.domain.model.toEntity
import java.util.Calendar
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Domain-level access to the transactions table. Sums are null while nothing matches.
 */
class TransactionRepository(private val transactionDao: TransactionDao) {

    /**
     * Both bounds are worked out once, when this is called, so a Flow kept past midnight still
     * sums the day it was created for.
     */
    fun getTodayDebitsPaise(): Flow<Long?> =
        transactionDao.getTodayDebitsPaise(getStartOfDayEpochMs(), getEndOfDayEpochMs())

    fun getTodayCreditsPaise(): Flow<Long?> =
        transactionDao.getTodayCreditsPaise(getStartOfDayEpochMs(), getEndOfDayEpochMs())

    /**
     * Only a lower bound, BudgetRepository's month start, is passed to the DAO.
     */
    fun getPeriodDebitsPaise(): Flow<Long?> =
        transactionDao.getPeriodDebitsPaise(BudgetRepository.getStartOfMonthEpochMs())

    fun getPendingReviewCount(): Flow<Int> = transactionDao.getPendingReviewCount()

    /**
     * Each emitted list is mapped element by element, so every emission is a new list of domain
     * objects.
     */
    fun getConfirmedTransactions(): Flow<List<Transaction>> =
        transactionDao.getConfirmedTransactions().map { list -> list.map { it.toDomain() } }

    suspend fun getTransactionByIdDirect(id: String): Transaction? =
        transactionDao.getTransactionByIdDirect(id)?.toDomain()

    suspend fun addTransaction(transaction: Transaction) {
        transactionDao.insertTransaction(transaction.toEntity())
    }

    suspend fun updateTransaction(transaction: Transaction) {
        transactionDao.updateTransaction(transaction.toEntity())
    }

    suspend fun deleteTransactionById(id: String) {
        transactionDao.deleteTransactionById(id)
    }

    suspend fun clearAllTransactions() {
        transactionDao.deleteAllTransactions()
    }

    companion object {
        /**
         * Midnight today in the device's default time zone.
         */
        fun getStartOfDayEpochMs(): Long {
            // Only the time fields are reset, so the date stays today's; for example, 14:30:12.345
            // local time becomes 00:00:00.000 of the same day.
            val cal = Calendar.getInstance()
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
            return cal.timeInMillis
        }

        /**
         * The last millisecond of today (23:59:59.999), an inclusive upper bound.
         */
        fun getEndOfDayEpochMs(): Long {
            val cal = Calendar.getInstance()
            cal.set(Calendar.HOUR_OF_DAY, 23)
            cal.set(Calendar.MINUTE, 59)
            cal.set(Calendar.SECOND, 59)
            cal.set(Calendar.MILLISECOND, 999)
            return cal.timeInMillis
        }
    }
}
