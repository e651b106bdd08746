package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

/**
 * Collects today's total debits from [SpendoFinancialRepository].
 */
internal class TodayDebitsCollector(
    private val repo: SpendoFinancialRepository,
    private val viewModel: SpendoViewModel,
) {
    /**
     * update may rerun this lambda on concurrent writes; copying only todaySpentPaise keeps other
     * collectors' fields intact.
     */
    suspend fun collect() = repo.getTodayDebitsPaise().collectLatest { debits ->
        viewModel._uiState.update { it.copy(todaySpentPaise = debits) }
    }
}
