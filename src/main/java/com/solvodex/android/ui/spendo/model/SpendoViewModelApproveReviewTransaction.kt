/*
 * Asks the repository to approve the review transaction with the given id.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository

suspend fun approveReviewTransaction(repo: SpendoFinancialRepository, id: String) {
    repo.approveReviewTransaction(id)
}
