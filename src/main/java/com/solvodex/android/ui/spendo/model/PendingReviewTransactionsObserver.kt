/*
 * Keeps pendingReviewTransactions in the UI state in step with the repository, storing each
 * emitted list as is, without mapping.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

internal class PendingReviewTransactionsObserver(
    private val repo: SpendoFinancialRepository,
    private val viewModel: SpendoViewModel,
) {

    suspend fun observe() {
        // Each emission replaces the whole list, so an empty emission clears the pending
        // transactions.
        repo.getPendingReviewTransactions().collectLatest { pendingList ->
            viewModel._uiState.update { it.copy(pendingReviewTransactions = pendingList) }
        }
    }
}
