/*
 * Asks the repository to delete the bank account with this id.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository

suspend fun deleteBank(repo: SpendoFinancialRepository, id: String) {
    repo.deleteBankAccount(id)
}
