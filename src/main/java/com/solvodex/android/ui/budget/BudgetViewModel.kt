/*
 * The three text fields are kept as raw strings in private flows. BudgetCombinedFlow merges these
 * flows with the saved settings, commitments, safe-to-spend result, editing flag and messages into
 * one BudgetUiState. Saving reads the strings back from that state, converts rupees to paise and
 * writes a copy of the current settings. Commitments are added or marked paid straight through
 * BudgetRepository.
 */
package com.solvodex.android.ui.budget

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.solvodex.android.data.repository.BudgetRepository
import com.solvodex.android.domain.model.BudgetSettings
import com.solvodex.android.domain.model.Commitment
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Edits the budget settings (monthly income, starting balance, savings reserve, entered in rupees)
 * and the commitments; the safe-to-spend result follows from what is saved.
 */
class BudgetViewModel(
    private val budgetRepository: BudgetRepository
) : ViewModel() {

    /**
     * Raw text as typed, seeded from the shown values by the first edit.
     */
    private val incomeInput = MutableStateFlow("")
    private val balanceInput = MutableStateFlow("")
    private val reserveInput = MutableStateFlow("")
    private val userIsEditing = MutableStateFlow(false)
    private val saveMessage = MutableStateFlow<String?>(null)
    private val saveError = MutableStateFlow<String?>(null)

    /**
     * WhileSubscribed(5_000) keeps the upstream flows running for five seconds after the last
     * collector stops, so a quick configuration change does not restart them. Until the first
     * combined value arrives, uiState.value is the default BudgetUiState.
     */
    val uiState: StateFlow<BudgetUiState> = BudgetCombinedFlow(
        arrayOf(
            budgetRepository.budgetSettings,
            budgetRepository.allCommitments,
            budgetRepository.getSafeToSpendResult(),
            incomeInput,
            balanceInput,
            reserveInput,
            userIsEditing,
            saveMessage,
            saveError
        )
    ).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), BudgetUiState())

    fun onMonthlyIncomeChange(value: String) = edit { incomeInput.value = value }

    fun onStartingBalanceChange(value: String) = edit { balanceInput.value = value }

    fun onSavingsReserveChange(value: String) = edit { reserveInput.value = value }

    // The first edit copies the shown values into the inputs, so the untouched fields keep them.
    private fun edit(change: () -> Unit) {
        if (!userIsEditing.value) {
            val shown = uiState.value
            incomeInput.value = shown.monthlyIncomeInput
            balanceInput.value = shown.startingBalanceInput
            reserveInput.value = shown.savingsReserveInput
            userIsEditing.value = true
        }
        change()
        // Any edit clears "Budget saved", but an earlier error stays until a save or add succeeds.
        saveMessage.value = null
    }

    /** Blank income or balance means unset; a blank reserve is zero. */
    fun saveSettings() {
        val shown = uiState.value
        val inputs = listOf(shown.monthlyIncomeInput, shown.startingBalanceInput, shown.savingsReserveInput)
        // Each field is checked as shown: blank passes, "12.5" passes as 1250 paise, and "-3" or
        // "abc" is refused, with one message for all cases.
        if (inputs.any { it.isNotBlank() && rupeesToPaise(it) == null }) {
            saveError.value = "Amounts must be zero or more"
            return
        }
        viewModelScope.launch {
            // Copying the current settings keeps every field this screen does not edit; when
            // nothing is saved yet, a default BudgetSettings is the base.
            val current = budgetRepository.budgetSettings.first() ?: BudgetSettings()
            budgetRepository.saveBudgetSettings(
                current.copy(
                    monthlyIncomePaise = rupeesToPaise(shown.monthlyIncomeInput),
                    startingSpendableBalancePaise = rupeesToPaise(shown.startingBalanceInput),
                    savingsReservePaise = rupeesToPaise(shown.savingsReserveInput) ?: 0L,
                    updatedAtEpochMs = System.currentTimeMillis()
                )
            )
            // Clearing the flag makes the next edit copy the shown values afresh.
            userIsEditing.value = false
            saveError.value = null
            saveMessage.value = "Budget saved"
        }
    }

    /**
     * Adds a commitment due by the end of this month, so it counts against this month's budget.
     * Returns false, with an error message, when the title or amount is refused.
     */
    fun addCommitment(title: String, amountInput: String): Boolean {
        val amountPaise = rupeesToPaise(amountInput)
        // Zero is refused here, although the budget fields accept it.
        if (title.isBlank() || amountPaise == null || amountPaise <= 0L) {
            saveError.value = "A commitment needs a title and an amount above ₹0"
            return false
        }
        saveError.value = null
        viewModelScope.launch {
            budgetRepository.addCommitment(
                Commitment(
                    title = title.trim(),
                    amountPaise = amountPaise,
                    dueAtEpochMs = BudgetRepository.getEndOfMonthEpochMs()
                )
            )
        }
        // Returned as soon as the insert is launched, before it completes.
        return true
    }

    fun markCommitmentPaid(commitment: Commitment) {
        viewModelScope.launch {
            budgetRepository.updateCommitment(commitment.copy(isPaid = true, updatedAtEpochMs = System.currentTimeMillis()))
        }
    }

    /**
     * Rounds to the nearest paisa, so "0.006" becomes 0.6 and then 1; a negative or non-numeric
     * string gives null.
     */
    private fun rupeesToPaise(input: String): Long? =
        input.trim().toDoubleOrNull()?.takeIf { it >= 0.0 }?.let { Math.round(it * 100.0) }

    companion object {
        fun provideFactory(budgetRepository: BudgetRepository): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return BudgetViewModel(budgetRepository) as T
                }
            }
    }
}
