/*
 * Records an expense by inserting its transaction row and then lowering the linked bank account's
 * balance by the same paise amount.
 */
package com.solvodex.android.data.repository

import com.solvodex.android.data.db.entity.TransactionEntity

internal class AddExpenseAction(
    private val repository: SpendoFinancialRepository,
    private val entity: TransactionEntity,
    private val bankAccountId: String?,
    private val bankAccountName: String,
    private val amountPaise: Long
) {
    suspend operator fun invoke() {
        // If this insert throws, the balance is never adjusted.
        repository.transactionDao.insertTransaction(entity)
        // An expense lowers the account balance
        repository.adjustBankBalance(
            bankAccountId = bankAccountId,
            bankAccountName = bankAccountName,
            deltaPaise = -amountPaise
        )
    }
}
