/*
 * Hands a new bank account's fields, with amounts in paise, unchanged to the repository as one
 * suspending call.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository

suspend fun addBank(repo: SpendoFinancialRepository, name: String, type: String, initialPaise: Long, finalMasked: String, nickname: String?, notes: String?) {
    repo.addBankAccount(name, type, initialPaise, finalMasked, nickname, notes)
}
