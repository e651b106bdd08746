/*
 * Immutable snapshot of the budget screen: raw text inputs, commitments, an optional safe-to-spend
 * result and optional save or error messages.
 */
package com.solvodex.android.ui.budget

import com.solvodex.android.domain.calculator.SafeToSpendResult
import com.solvodex.android.domain.model.Commitment

/**
 * Amounts are kept as raw strings, so text the user types is held unparsed; every field has an
 * empty or null default.
 */
data class BudgetUiState(
    val monthlyIncomeInput: String = "",
    val startingBalanceInput: String = "",
    val savingsReserveInput: String = "",
    val commitments: List<Commitment> = emptyList(),
    val safeToSpendResult: SafeToSpendResult? = null,
    val isInitialized: Boolean = false,
    val saveMessage: String? = null,
    val errorMessage: String? = null
)
