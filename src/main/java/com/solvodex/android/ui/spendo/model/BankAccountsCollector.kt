/*
 * Keeps the view model's banks list equal to the latest bank account list the repository emits,
 * replacing it whole each time while collect runs.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

internal class BankAccountsCollector(
  private val repo: SpendoFinancialRepository,
  private val viewModel: SpendoViewModel,
) {
  suspend fun collect() {
    repo.bankAccounts.collectLatest { bankList ->
      viewModel._uiState.update { it.copy(banks = bankList) }
    }
  }
}
