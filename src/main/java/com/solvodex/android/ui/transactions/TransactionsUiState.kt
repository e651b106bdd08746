/*
 * Immutable state for a transactions list: the loaded transactions, search text, optional
 * direction, category and source-type selections, a recently deleted transaction, and a loading
 * flag.
 */
package com.solvodex.android.ui.transactions

import com.solvodex.android.domain.model.SourceType
import com.solvodex.android.domain.model.Transaction
import com.solvodex.android.domain.model.TransactionCategory
import com.solvodex.android.domain.model.TransactionDirection

data class TransactionsUiState(
    val transactions: List<Transaction> = emptyList(),
    val searchQuery: String = "",
    val selectedDirection: TransactionDirection? = null,
    val selectedCategory: TransactionCategory? = null,
    val selectedSourceType: SourceType? = null,
    val recentlyDeletedTransaction: Transaction? = null,
    val isLoading: Boolean = false
)
