/*
 * Copies each pending-review count from the financial repository into the view model's UI state.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

internal class PendingReviewCountObserver(
    private val repo: SpendoFinancialRepository,
    private val viewModel: SpendoViewModel,
) {

    suspend fun observe() {
        // update applies the copy atomically, so fields written by the other observers sharing
        // this state are kept.
        repo.getPendingReviewCount().collectLatest { count ->
            viewModel._uiState.update { it.copy(pendingReviewCount = count) }
        }
    }
}
