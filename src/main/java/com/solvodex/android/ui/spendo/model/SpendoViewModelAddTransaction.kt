/*
 * Sends one transaction to the repository's expense or income call according to its type, passing
 * every other field through unchanged.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository

suspend fun addTransaction(type: TransactionType, repo: SpendoFinancialRepository, merchant: String, amountPaise: Long, category: String, bankAccountName: String, note: String?, bankAccountId: String?) {
    // The timestamp argument is left to the repository's default.
    if (type == TransactionType.EXPENSE) {
        repo.addExpense(merchant, amountPaise, category, bankAccountName, note, bankAccountId = bankAccountId)
    } else {
        // Every type other than EXPENSE reaches this branch and is recorded as income.
        repo.addIncome(merchant, amountPaise, category, bankAccountName, note, bankAccountId = bankAccountId)
    }
}
