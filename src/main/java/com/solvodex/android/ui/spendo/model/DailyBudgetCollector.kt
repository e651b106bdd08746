package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

/**
 * Collects the daily budget limit from [SpendoFinancialRepository].
 * A missing budget is shown as 0.
 */
internal class DailyBudgetCollector(
    private val repo: SpendoFinancialRepository,
    private val viewModel: SpendoViewModel,
) {
    suspend fun collect() = repo.getDailyBudget().collectLatest { budget ->
        viewModel._uiState.update {
            // A null budget becomes 0L, so the UI cannot tell "no budget set" from a zero limit.
            it.copy(dailyLimitPaise = budget?.limitPaise ?: 0L)
        }
    }
}
