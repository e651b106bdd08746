/*
 * Keeps the view model's monthSpentPaise equal to the latest monthly debit total from the
 * repository, copying only that field so values written by other collectors are kept.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

/**
 * Collects the monthly debits from [SpendoFinancialRepository].
 */
internal class MonthlyDebitsCollector(
    private val repo: SpendoFinancialRepository,
    private val viewModel: SpendoViewModel,
) {
    /**
     * This suspends until the flow ends or the calling coroutine is cancelled, so it needs its own
     * coroutine.
     */
    suspend fun collect() = repo.getMonthlyDebitsPaise().collectLatest { debits ->
        viewModel._uiState.update { it.copy(monthSpentPaise = debits) }
    }
}
