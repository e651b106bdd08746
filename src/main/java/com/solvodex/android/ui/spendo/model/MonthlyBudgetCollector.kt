/*
 * Feeds every monthly budget emission to one MonthlyLimitUpdater, created once per collect call
 * and bound to the view model.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository
import kotlinx.coroutines.flow.collectLatest

internal class MonthlyBudgetCollector(
  private val repo: SpendoFinancialRepository,
  private val viewModel: SpendoViewModel,
) {
  suspend fun collect() {
    repo.monthlyBudget.collectLatest(MonthlyLimitUpdater(viewModel)::invoke)
  }
}
