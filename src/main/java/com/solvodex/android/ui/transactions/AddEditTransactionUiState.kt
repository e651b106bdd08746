/*
 * Holds the add-or-edit transaction form state: raw text inputs, direction, category, timestamps,
 * and loading, saved and error flags.
 */
package com.solvodex.android.ui.transactions

import com.solvodex.android.domain.model.TransactionCategory
import com.solvodex.android.domain.model.TransactionDirection
import java.util.UUID

/**
 * Defaults are evaluated at each construction, so a new instance gets a fresh random id and the
 * current time, while copy() keeps the existing ones.
 */
data class AddEditTransactionUiState(
    val id: String = UUID.randomUUID().toString(),
    val isEditMode: Boolean = false,
    val amountInput: String = "",
    val merchantInput: String = "",
    val noteInput: String = "",
    val direction: TransactionDirection = TransactionDirection.DEBIT,
    val category: TransactionCategory = TransactionCategory.FOOD,
    val occurredAtEpochMillis: Long = System.currentTimeMillis(),
    val createdAtEpochMillis: Long? = null,
    val errorMessage: String? = null,
    val isSaved: Boolean = false,
    val isLoading: Boolean = false
)
