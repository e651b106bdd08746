/*
 * Counts of imported, skipped and rejected rows, plus an optional error message.
 */
package com.solvodex.android.util

data class CsvImportResult(
    val importedCount: Int,
    val skippedCount: Int,
    val rejectedCount: Int,
    val totalProcessed: Int,
    val errorMessage: String? = null
)
