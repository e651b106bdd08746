/*
 * Asks the repository to delete the transaction with this id.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository

suspend fun deleteTransaction(repo: SpendoFinancialRepository, id: String) {
    repo.deleteTransaction(id)
}
