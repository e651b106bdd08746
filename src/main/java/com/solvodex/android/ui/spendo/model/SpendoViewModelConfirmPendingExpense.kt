package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository

suspend fun confirmPendingExpense(repo: SpendoFinancialRepository, pending: PendingExpenseConfirmation) {
    // The fixed note marks chat-logged entries; an income is recorded as income. The timestamp
    // and bankAccountId keep the repository defaults.
    addTransaction(
        pending.type,
        repo,
        merchant = pending.merchant,
        amountPaise = pending.amountPaise,
        category = pending.category,
        bankAccountName = pending.bankName,
        note = "Logged via Natural Language Chat",
        bankAccountId = null
    )
}
