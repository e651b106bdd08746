/*
 * Passes a review transaction's id to the repository to reject it.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository

internal suspend fun rejectReview(repository: SpendoFinancialRepository, id: String) {
    repository.rejectReviewTransaction(id)
}
