/*
 * Holds the form state for creating or editing one transaction and turns it into a repository
 * write. When built with an id, init loads that record asynchronously, fills the inputs and
 * switches the state into edit mode; otherwise the form starts from the state's defaults. Change
 * handlers copy user input into a single StateFlow. Save validates the input and converts the
 * amount to paise before adding or updating, and delete removes the record by id; both set isSaved
 * once the repository call returns.
 */
package com.solvodex.android.ui.transactions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.solvodex.android.data.repository.TransactionRepository
import com.solvodex.android.domain.model.ReviewStatus
import com.solvodex.android.domain.model.SourceType
import com.solvodex.android.domain.model.Transaction
import com.solvodex.android.domain.model.TransactionCategory
import com.solvodex.android.domain.model.TransactionDirection
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AddEditTransactionViewModel(
    private val repository: TransactionRepository,
    private val initialTransactionId: String? = null
) : ViewModel() {

    /**
     * Every handler writes through update, which swaps the state atomically, so concurrent copies
     * don't drop each other's fields; the UI only sees the read-only view below.
     */
    private val _uiState = MutableStateFlow(AddEditTransactionUiState())
    val uiState: StateFlow<AddEditTransactionUiState> = _uiState.asStateFlow()

    init {
        if (initialTransactionId != null) {
            loadTransaction(initialTransactionId)
        }
    }

    private fun loadTransaction(id: String) {
        viewModelScope.launch {
            // isLoading is raised before the fetch and cleared on both branches, including when no
            // record matches the id.
            _uiState.update { it.copy(isLoading = true) }
            val transaction = repository.getTransactionByIdDirect(id)
            if (transaction != null) {
                // Amounts are stored in paise; show whole rupees when there is no fractional part
                val rupees = transaction.amountPaise / 100
                // For example, 12345 paise gives rupees 123 and paise 45, shown as "123.45"; 50000
                // paise gives "500".
                val paise = transaction.amountPaise % 100
                val formattedAmount = if (paise == 0L) {
                    rupees.toString()
                } else {
                    // %02d pads single digits, so 5 paise shows as "0.05" rather than "0.5";
                    // Locale.ROOT keeps the dot separator whatever the device locale.
                    String.format(Locale.ROOT, "%d.%02d", rupees, paise)
                }

                _uiState.update {
                    it.copy(
                        id = transaction.id,
                        isEditMode = true,
                        amountInput = formattedAmount,
                        merchantInput = transaction.merchant,
                        noteInput = transaction.note ?: "",
                        direction = transaction.direction,
                        category = transaction.category,
                        occurredAtEpochMillis = transaction.occurredAtEpochMillis,
                        createdAtEpochMillis = transaction.createdAtEpochMillis,
                        isLoading = false
                    )
                }
            } else {
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun onAmountChange(amount: String) {
        // Amount and merchant are the only validated fields, so editing either clears the last
        // validation error.
        _uiState.update { it.copy(amountInput = amount, errorMessage = null) }
    }

    fun onMerchantChange(merchant: String) {
        _uiState.update { it.copy(merchantInput = merchant, errorMessage = null) }
    }

    fun onNoteChange(note: String) {
        _uiState.update { it.copy(noteInput = note) }
    }

    fun onDirectionChange(direction: TransactionDirection) {
        _uiState.update { it.copy(direction = direction) }
    }

    fun onCategoryChange(category: TransactionCategory) {
        _uiState.update { it.copy(category = category) }
    }

    fun saveTransaction() {
        val state = _uiState.value
        val rawAmount = state.amountInput.toDoubleOrNull()
        if (rawAmount == null || rawAmount <= 0.0) {
            _uiState.update { it.copy(errorMessage = "Please enter an amount greater than ₹0.00") }
            return
        }

        // Rounding rather than truncating keeps float error out of the result: 19.99 * 100
        // evaluates to 1998.9999…, which rounds to 1999 paise.
        val amountPaise = Math.round(rawAmount * 100.0)
        // Amount is checked first, so only the first failing rule's message is shown.
        if (state.merchantInput.trim().isBlank()) {
            _uiState.update { it.copy(errorMessage = "Merchant or payee description is required") }
            return
        }

        // createdAtEpochMillis is the current time for a new entry; an edit keeps the loaded one.
        val transaction = Transaction(
            id = state.id,
            amountPaise = amountPaise,
            direction = state.direction,
            merchant = state.merchantInput.trim(),
            note = state.noteInput.trim().ifEmpty { null },
            category = state.category,
            occurredAtEpochMillis = state.occurredAtEpochMillis,
            sourceType = SourceType.MANUAL,
            reviewStatus = ReviewStatus.CONFIRMED,
            createdAtEpochMillis = state.createdAtEpochMillis ?: System.currentTimeMillis()
        )

        viewModelScope.launch {
            // isEditMode is set only by a successful load, so it decides between update and
            // insert.
            if (state.isEditMode) {
                repository.updateTransaction(transaction)
            } else {
                repository.addTransaction(transaction)
            }
            // isSaved is set only after the repository call returns.
            _uiState.update { it.copy(errorMessage = null, isSaved = true) }
        }
    }

    fun deleteTransaction() {
        val state = _uiState.value
        // Delete does nothing for a new, unsaved entry; isSaved doubles as the signal that the
        // screen is finished.
        if (state.isEditMode) {
            viewModelScope.launch {
                repository.deleteTransactionById(state.id)
                _uiState.update { it.copy(isSaved = true) }
            }
        }
    }

    companion object {
        fun provideFactory(
            repository: TransactionRepository,
            transactionId: String?
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // The cast is unchecked because create ignores modelClass and always builds this view
            // model with the captured repository and id.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return AddEditTransactionViewModel(repository, transactionId) as T
            }
        }
    }
}
