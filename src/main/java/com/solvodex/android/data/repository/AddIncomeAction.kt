/*
 * Records income: the transaction row is inserted first, then the bank account balance is raised
 * by the amount in paise.
 */
package com.solvodex.android.data.repository

import com.solvodex.android.data.db.entity.TransactionEntity

internal class AddIncomeAction(
    private val repository: SpendoFinancialRepository,
    private val entity: TransactionEntity,
    private val bankAccountId: String?,
    private val bankAccountName: String,
    private val amountPaise: Long
) {
    suspend operator fun invoke() {
        repository.transactionDao.insertTransaction(entity)
        // The amount is passed unchanged here, so the balance grows by it.
        repository.adjustBankBalance(
            bankAccountId = bankAccountId,
            bankAccountName = bankAccountName,
            deltaPaise = amountPaise
        )
    }
}
