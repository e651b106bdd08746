package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository

suspend fun confirmPendingExpense(repo: SpendoFinancialRepository, pending: PendingExpenseConfirmation) {
    // The fixed note marks chat-logged expenses; the timestamp and bankAccountId keep the
    // repository defaults.
    repo.addExpense(
        merchant = pending.merchant,
        amountPaise = pending.amountPaise,
        category = pending.category,
        bankAccountName = pending.bankName,
        notes = "Logged via Natural Language Chat"
    )
}
