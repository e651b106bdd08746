package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

internal class IncomeSourcesCollector(
  private val repo: SpendoFinancialRepository,
  private val viewModel: SpendoViewModel,
) {
  suspend fun collect() {
    // Each emission replaces incomes whole, so an empty list clears it rather than being
    // skipped.
    repo.incomeSources.collectLatest { incomeList ->
      viewModel._uiState.update { it.copy(incomes = incomeList) }
    }
  }
}
