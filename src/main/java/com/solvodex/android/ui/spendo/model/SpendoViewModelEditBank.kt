/*
 * Passes edited bank account fields straight to the repository in the same order; the balance is a
 * Long in paise, and nickname and notes may be null.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository

suspend fun spendoViewModelEditBank(
    repo: SpendoFinancialRepository,
    id: String,
    name: String,
    nickname: String?,
    accountType: String,
    maskedNumber: String,
    balancePaise: Long,
    notes: String?
) {
    repo.updateBankAccountDetails(
        id,
        name,
        nickname,
        accountType,
        maskedNumber,
        balancePaise,
        notes
    )
}
