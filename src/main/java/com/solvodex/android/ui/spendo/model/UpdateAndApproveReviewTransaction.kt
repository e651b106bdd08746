/*
 * Forwards edited review-transaction fields to the repository, which updates and approves the
 * transaction in one call.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository

internal suspend fun SpendoViewModel.updateAndApproveReviewTransaction(
    repository: SpendoFinancialRepository,
    id: String,
    merchant: String,
    amountPaise: Long,
    category: String,
    bankAccountName: String,
    bankAccountId: String?,
    rememberPreference: Boolean
) {
    // bankAccountId may be null while bankAccountName is always passed, and rememberPreference is
    // forwarded unchanged.
    repository.updateAndApproveReviewTransaction(id, merchant, amountPaise, category, bankAccountName, bankAccountId, rememberPreference)
}
