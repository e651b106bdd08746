/*
 * Serves the transactions list. One flow of filter settings is combined with the repository's
 * confirmed transactions into a single UI state. The filter setters only change the filter flow;
 * the list is recomputed by combine. Delete remembers one row so that undo can add it back.
 */
package com.solvodex.android.ui.transactions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.solvodex.android.data.repository.TransactionRepository
import com.solvodex.android.domain.model.SourceType
import com.solvodex.android.domain.model.TransactionCategory
import com.solvodex.android.domain.model.TransactionDirection
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The confirmed ledger narrowed by the search query (merchant or note) and the direction,
 * category and source filters, plus the last deleted row for undo.
 */
class TransactionsViewModel(
    private val repository: TransactionRepository
) : ViewModel() {

    /**
     * Holds the search text, the filters and the undo slot. The transactions and isLoading fields
     * stored here are overwritten in combine.
     */
    private val filters = MutableStateFlow(TransactionsUiState())

    /**
     * Recomputed whenever the repository emits or any filter changes. The query is trimmed and
     * matched case-insensitively. For example, " cafe " matches a merchant "Blue Cafe". A null
     * note never matches, and an empty query lets every row through. Null filters match
     * everything.
     */
    val uiState: StateFlow<TransactionsUiState> = combine(
        repository.getConfirmedTransactions(),
        filters
    ) { transactions, state ->
        val query = state.searchQuery.trim()
        // Sharing stops 5 seconds after the last collector leaves. Until the first emission, the
        // state reports isLoading true with an empty list.
        state.copy(
            transactions = transactions.filter { txn ->
                (query.isEmpty() || txn.merchant.contains(query, ignoreCase = true) ||
                    txn.note?.contains(query, ignoreCase = true) == true) &&
                    (state.selectedDirection == null || txn.direction == state.selectedDirection) &&
                    (state.selectedCategory == null || txn.category == state.selectedCategory) &&
                    (state.selectedSourceType == null || txn.sourceType == state.selectedSourceType)
            },
            isLoading = false
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), TransactionsUiState(isLoading = true))

    fun onSearchQueryChanged(query: String) {
        filters.update { it.copy(searchQuery = query) }
    }

    fun onDirectionFilterSelected(direction: TransactionDirection?) {
        filters.update { it.copy(selectedDirection = direction) }
    }

    fun onCategoryFilterSelected(category: TransactionCategory?) {
        filters.update { it.copy(selectedCategory = category) }
    }

    fun onSourceTypeFilterSelected(sourceType: SourceType?) {
        filters.update { it.copy(selectedSourceType = sourceType) }
    }

    fun deleteTransaction(id: String) {
        // Looked up in the filtered list, so only a visible row can be deleted. An unknown id
        // returns without changing anything.
        val deleted = uiState.value.transactions.firstOrNull { it.id == id } ?: return
        // Only one row is kept, so a second delete replaces the first and only the latest can be
        // undone.
        filters.update { it.copy(recentlyDeletedTransaction = deleted) }
        viewModelScope.launch { repository.deleteTransactionById(id) }
    }

    fun undoDelete() {
        val deleted = filters.value.recentlyDeletedTransaction ?: return
        // The slot is cleared before re-adding, so a repeated undo finds nothing.
        filters.update { it.copy(recentlyDeletedTransaction = null) }
        viewModelScope.launch { repository.addTransaction(deleted) }
    }

    fun clearRecentlyDeleted() {
        filters.update { it.copy(recentlyDeletedTransaction = null) }
    }

    companion object {
        /**
         * Ignores modelClass and always builds a TransactionsViewModel, hence the unchecked cast.
         */
        fun provideFactory(repository: TransactionRepository): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return TransactionsViewModel(repository) as T
                }
            }
    }
}
