/*
 * Immutable ingestion counters plus last-run time and error, defaulting to zero or null.
 */
package com.solvodex.android.notification

data class IngestionStats(
    val totalProcessed: Int = 0,
    val extractedTransactions: Int = 0,
    val duplicatesFiltered: Int = 0,
    val lastProcessedEpochMs: Long? = null,
    val lastError: String? = null
)
