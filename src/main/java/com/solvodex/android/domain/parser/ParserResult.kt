/*
 * Sealed parse outcome: an accepted candidate, a candidate held for review, or no transaction.
 */
package com.solvodex.android.domain.parser

sealed class ParserResult {
    data class Parsed(val candidate: TransactionCandidate) : ParserResult()
    /**
     * Holds exactly one reason, separate from the candidate's own reviewReasons list.
     */
    data class NeedsReview(val candidate: TransactionCandidate, val reasonCode: ReviewReason) : ParserResult()
    data class NotTransaction(val reasonCode: NotTransactionReason) : ParserResult()
}
