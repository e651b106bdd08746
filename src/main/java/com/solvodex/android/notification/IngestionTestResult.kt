/*
 * Holds the outcome of one ingestion test: the parser name, the parsed transaction fields in
 * paise, account-matching details, confidence and review flags. currency defaults to INR, and the
 * fields from matchedAccountId onward default to null.
 */
package com.solvodex.android.notification

data class IngestionTestResult(
    val isSuccess: Boolean,
    val parserUsed: String,
    val bankName: String?,
    val direction: String?,
    val amountPaise: Long?,
    val currency: String = "INR",
    val merchant: String?,
    val accountSuffix: String?,
    val referenceNumber: String?,
    val reportedBalancePaise: Long?,
    val reviewRequired: Boolean,
    val reviewReason: String?,
    val matchedAccountId: String? = null,
    val matchedAccountName: String? = null,
    val matchingStatus: String? = null,
    val ambiguousReason: String? = null,
    val confidence: Float? = null,
    val errorMessage: String? = null
)
