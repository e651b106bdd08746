package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository
import kotlinx.coroutines.flow.collectLatest

internal class SpendoViewModelInitObservables13(
  private val repo: SpendoFinancialRepository,
  private val model: SpendoViewModel,
) {
  /**
   * Suspends until the budget flow completes or the calling coroutine is cancelled.
   */
  suspend fun collect() {
    repo.monthlyBudget.collectLatest(BudgetLimitUpdater(model)::invoke)
  }
}
