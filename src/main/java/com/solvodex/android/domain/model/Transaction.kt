package com.solvodex.android.domain.model

/**
 * Core transaction model of the domain layer.
 * Requires a positive amount on creation.
 */
data class Transaction(
    val id: String,
    val amountPaise: Long, // Amount in paise
    val currencyCode: String = "INR",
    val direction: TransactionDirection, // Cash inflow (CREDIT) or outflow (DEBIT)
    val merchant: String, // Payee / merchant name
    val note: String? = null,
    val category: TransactionCategory,
    val occurredAtEpochMillis: Long, // Timestamp of transaction in epoch milliseconds
    val sourceType: SourceType, // How this record was captured
    val sourcePackage: String? = null, // E.g. "com.google.android.apps.nbu.paisa.user" (Google Pay)
    val confidence: Float? = null,
    val reviewStatus: ReviewStatus = ReviewStatus.CONFIRMED,
    val dedupeKey: String? = null, // Key used for deduplication
    val createdAtEpochMillis: Long = System.currentTimeMillis(),
    val updatedAtEpochMillis: Long = System.currentTimeMillis()
) {
    init {
        require(amountPaise > 0) { "Transaction amount must be strictly greater than 0 paise" }
    }
}
