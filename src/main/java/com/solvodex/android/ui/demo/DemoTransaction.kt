package com.solvodex.android.ui.demo

import com.solvodex.android.domain.model.ReviewStatus
import com.solvodex.android.domain.model.SourceType
import com.solvodex.android.domain.model.TransactionCategory
import com.solvodex.android.domain.model.TransactionDirection

/**
 * Lightweight demo transaction for in-memory seeded data.
 */
data class DemoTransaction(
    val id: String,
    val amountPaise: Long,
    val direction: TransactionDirection,
    val merchant: String,
    val note: String? = null,
    val category: TransactionCategory,
    val occurredAtEpochMillis: Long,
    val sourceType: SourceType,
    val sourcePackage: String? = null,
    val reviewStatus: ReviewStatus = ReviewStatus.CONFIRMED,
)
