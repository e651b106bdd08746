/*
 * Reasons a candidate is flagged, used by NeedsReview and TransactionCandidate.
 */
package com.solvodex.android.domain.parser

enum class ReviewReason {
    AMBIGUOUS_MULTIPLE_AMOUNTS,
    UNCERTAIN_MERCHANT,
    REFUND_OR_REVERSAL,
    FAILED_TRANSACTION_ALERT,
    SUSPECTED_TRANSFER,
    LOW_CONFIDENCE,
    UNUSUAL_FORMAT,
    HIGH_VALUE_TRANSACTION,
}
