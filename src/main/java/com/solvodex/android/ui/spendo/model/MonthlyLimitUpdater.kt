package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.db.entity.BudgetEntity
import kotlinx.coroutines.flow.update

/**
 * Writes the given budget's limit into the UI state; a missing budget counts as 0.
 */
internal class MonthlyLimitUpdater(
    private val viewModel: SpendoViewModel,
) {
    suspend operator fun invoke(budget: BudgetEntity?) {
        // update retries on concurrent writes, so only monthlyLimitPaise changes and the
        // collectors' fields stay current.
        viewModel._uiState.update { state ->
            state.copy(
                monthlyLimitPaise = budget?.limitPaise ?: 0L,
            )
        }
    }
}
