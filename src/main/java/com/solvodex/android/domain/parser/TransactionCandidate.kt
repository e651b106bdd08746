/*
 * Immutable data class holding what parsing extracted from one message.
 */
package com.solvodex.android.domain.parser

import com.solvodex.android.domain.model.TransactionCategory
import com.solvodex.android.domain.model.TransactionDirection

/**
 * Amount and direction are nullable, so a candidate can lack either; amounts are whole paise in a
 * Long, with currency defaulting to INR.
 */
data class TransactionCandidate(
    val amountPaise: Long?,
    val currencyCode: String = "INR",
    val direction: TransactionDirection?,
    val merchant: String?,
    val timestampEpochMs: Long,
    val sourcePackage: String,
    val confidence: Float,
    val reviewReasons: List<ReviewReason> = emptyList(),
    val suggestedCategory: TransactionCategory = TransactionCategory.OTHER,
    val isRefundOrReversal: Boolean = false,
    val isFailed: Boolean = false,
    val note: String? = null,
    val dedupeFingerprint: String,
)
