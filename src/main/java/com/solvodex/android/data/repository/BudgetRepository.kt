/*
 * Provides budget data by mapping settings, commitment and transaction rows from three DAOs into
 * domain models, as flows for reads and suspend calls for writes. The safe-to-spend flow combines
 * settings, pending commitments and this month's transaction totals into one calculator input, and
 * it emits again whenever any source changes. Month boundaries come from the device's default
 * calendar and time zone.
 */
package com.solvodex.android.data.repository

import com.solvodex.android.data.db.dao.BudgetSettingsDao
import com.solvodex.android.data.db.dao.CommitmentDao
import com.solvodex.android.data.db.dao.TransactionDao
import com.solvodex.android.domain.calculator.SafeToSpendCalculator
import com.solvodex.android.domain.calculator.SafeToSpendInput
import com.solvodex.android.domain.calculator.SafeToSpendResult
import com.solvodex.android.domain.model.BudgetSettings
import com.solvodex.android.domain.model.CategorySpendSummary
import com.solvodex.android.domain.model.Commitment
import com.solvodex.android.domain.model.TransactionCategory
import java.util.Calendar
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

class BudgetRepository(
    private val budgetSettingsDao: BudgetSettingsDao,
    private val commitmentDao: CommitmentDao,
    private val transactionDao: TransactionDao,
) {
    // Budget settings
    val budgetSettings: Flow<BudgetSettings?> =
        budgetSettingsDao.getBudgetSettings().map { it?.let { entity -> BudgetSettings.fromEntity(entity) } }

    suspend fun saveBudgetSettings(settings: BudgetSettings) {
        budgetSettingsDao.insertOrUpdate(settings.toEntity())
    }

    // Commitments
    val allCommitments: Flow<List<Commitment>> =
        commitmentDao.getAllCommitments().map { list -> list.map { Commitment.fromEntity(it) } }

    val unpaidCommitments: Flow<List<Commitment>> =
        commitmentDao.getUnpaidCommitments().map { list -> list.map { Commitment.fromEntity(it) } }

    suspend fun addCommitment(commitment: Commitment) {
        commitmentDao.insert(commitment.toEntity())
    }

    suspend fun updateCommitment(commitment: Commitment) {
        commitmentDao.update(commitment.toEntity())
    }

    suspend fun deleteCommitment(commitment: Commitment) {
        commitmentDao.delete(commitment.toEntity())
    }

    // Safe-to-Spend calculation
    fun getSafeToSpendResult(): Flow<SafeToSpendResult> {
        // These bounds are captured once, when the flow is built, so a collector that stays active
        // into the next month keeps the old month's window until it calls this method again.
        val monthStart = getStartOfMonthEpochMs()
        val monthEnd = getEndOfMonthEpochMs()
        val remainingDays = getRemainingDaysInMonth()

        // Sum queries yield null when no rows match, so each sum falls back to 0 below. Starting
        // balance and monthly income stay null when no settings row exists, which leaves the
        // calculator to handle missing settings.
        return combine(
            budgetSettings,
            commitmentDao.sumPendingCommitmentsDueBefore(monthEnd),
            transactionDao.getPeriodDebitsPaise(monthStart),
            transactionDao.getPeriodIncomeCredits(monthStart),
            transactionDao.getPeriodRefundCredits(monthStart),
        ) { settings, pendingCommitments, debits, income, refunds ->
            val input = SafeToSpendInput(
                startingSpendableBalancePaise = settings?.startingSpendableBalancePaise,
                monthlyIncomePaise = settings?.monthlyIncomePaise,
                savingsReservePaise = settings?.savingsReservePaise ?: 0L,
                periodDebitsPaise = debits ?: 0L,
                incomeCreditsPaise = income ?: 0L,
                otherCreditsPaise = refunds ?: 0L,
                remainingCommitmentsPaise = pendingCommitments ?: 0L,
                daysRemainingInPeriod = remainingDays,
            )
            SafeToSpendCalculator.calculate(input)
        }
    }

    // Category spend summaries for a given period
    fun getCategorySpendSummaries(startOfPeriodMs: Long = getStartOfMonthEpochMs()): Flow<List<CategorySpendSummary>> {
        // Each summary's share is computed against the total of all categories returned for the
        // period.
        return transactionDao.getCategorySpendTotals(startOfPeriodMs).map { entities ->
            val totalPaise = entities.sumOf { it.totalPaise }
            entities.map { entity ->
                val category = TransactionCategory.fromId(entity.categoryId)
                // Integer division truncates, so for totals of 333 and 667 out of 1000 the shares
                // are 33 and 66, and the percentages can add up to less than 100. With an empty
                // list or a zero total, every share is 0 instead of a division by zero.
                val percentage = if (totalPaise > 0) {
                    (entity.totalPaise * 100 / totalPaise).toInt()
                } else 0
                CategorySpendSummary(
                    category = category,
                    totalSpendPaise = entity.totalPaise,
                    transactionCount = entity.count,
                    percentageOfTotal = percentage,
                )
            }
        }
    }

    /**
     * Only settings and commitments are cleared; transaction history is left in place.
     */
    suspend fun clearBudgetData() {
        budgetSettingsDao.clear()
        commitmentDao.clear()
    }

    companion object {
        /**
         * Midnight on day 1 of the current month in local time.
         */
        fun getStartOfMonthEpochMs(): Long {
            val cal = Calendar.getInstance()
            cal.set(Calendar.DAY_OF_MONTH, 1)
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
            return cal.timeInMillis
        }

        /**
         * The last millisecond of the final day of the current month, used as the inclusive cutoff
         * for pending commitments.
         */
        fun getEndOfMonthEpochMs(): Long {
            val cal = Calendar.getInstance()
            // The actual maximum follows the current month's length, so it gives 28 or 29 for
            // February and 30 or 31 for other months.
            val lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
            cal.set(Calendar.DAY_OF_MONTH, lastDay)
            cal.set(Calendar.HOUR_OF_DAY, 23)
            cal.set(Calendar.MINUTE, 59)
            cal.set(Calendar.SECOND, 59)
            cal.set(Calendar.MILLISECOND, 999)
            return cal.timeInMillis
        }

        fun getRemainingDaysInMonth(): Int {
            val cal = Calendar.getInstance()
            val totalDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
            val currentDay = cal.get(Calendar.DAY_OF_MONTH)
            // Today is counted, so on day 30 of a 30-day month this gives 1 and on day 1 it gives
            // 30. The floor of 1 keeps any per-day figure from dividing by zero.
            return maxOf(1, totalDays - currentDay + 1)
        }
    }
}
