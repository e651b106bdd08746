/*
 * Merges seven repository flows into the single dashboard state that the screen collects. Whenever
 * any source emits, the combine block rebuilds the whole state from the latest value of every
 * source, reading the values by position. The result is shared as a StateFlow that starts in a
 * loading state and keeps its sources running for a short time after the last collector leaves.
 */
package com.solvodex.android.ui.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.solvodex.android.data.repository.BudgetRepository
import com.solvodex.android.data.repository.TransactionRepository
import com.solvodex.android.domain.calculator.SafeToSpendResult
import com.solvodex.android.domain.model.CategorySpendSummary
import com.solvodex.android.domain.model.Transaction

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class DashboardViewModel(
    private val transactionRepository: TransactionRepository,
    private val budgetRepository: BudgetRepository
) : ViewModel() {

    /**
     * combine emits nothing until every source has emitted at least once, so the loading initial
     * value stays until then.
     */
    val uiState: StateFlow<DashboardUiState> = combine(
        transactionRepository.getTodayDebitsPaise(),
        transactionRepository.getTodayCreditsPaise(),
        transactionRepository.getPeriodDebitsPaise(),
        transactionRepository.getPendingReviewCount(),
        transactionRepository.getConfirmedTransactions(),
        budgetRepository.getSafeToSpendResult(),
        budgetRepository.getCategorySpendSummaries()
    ) { values ->
        val todayDebits = values[0] as? Number ?: 0L
        val todayCredits = values[1] as? Number ?: 0L
        val periodDebits = values[2] as? Number ?: 0L
        val reviewCount = values[3] as? Number ?: 0
        val confirmedList = values[4] as? List<Transaction> ?: emptyList()
        val safeToSpend = values[5] as? SafeToSpendResult
        val categorySummaries = values[6] as? List<CategorySpendSummary> ?: emptyList()

        DashboardUiState(
            spentTodayPaise = todayDebits.toLong(),
            receivedTodayPaise = todayCredits.toLong(),
            monthSpendPaise = periodDebits.toLong(),
            safeToSpendResult = safeToSpend,
            categorySpendSummaries = categorySummaries,
            pendingReviewCount = reviewCount.toInt(),
            recentTransactions = confirmedList.take(5),
            isLoading = false
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = DashboardUiState(isLoading = true)
    )

    companion object {
        fun provideFactory(
            transactionRepository: TransactionRepository,
            budgetRepository: BudgetRepository
        ): ViewModelProvider.Factory {
            // The factory ignores modelClass and always builds a DashboardViewModel from the given
            // repositories, casting it to the requested type.
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return DashboardViewModel(
                        transactionRepository = transactionRepository,
                        budgetRepository = budgetRepository
                    ) as T
                }
            }
        }
    }
}
