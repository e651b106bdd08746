package com.solvodex.android.ui.demo

import com.solvodex.android.domain.model.TransactionDirection

/**
 * Mock review candidate for low-confidence notification events.
 */
data class DemoReviewCandidate(
    val id: String,
    val amountPaise: Long?,
    val direction: TransactionDirection,
    val sourcePackage: String,
    val sourceAppName: String,
    val postedAtEpochMillis: Long,
    val confidenceScore: Float,
    val uncertaintyReason: String,
    val suggestedMerchant: String?,
)
