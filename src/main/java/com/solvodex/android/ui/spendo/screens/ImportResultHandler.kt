/*
 * Clears the processing flag and turns a CSV import result into a summary dialog that shows either
 * a warning or per-category counts.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.MutableState
import com.solvodex.android.util.CsvImportResult

internal class ImportResultHandler(
    private val isProcessing: MutableState<Boolean>,
    private val dialogTitle: MutableState<String>,
    private val feedbackDialogMessage: MutableState<String?>
) : (CsvImportResult) -> Unit {
    override fun invoke(result: CsvImportResult) {
        isProcessing.value = false
        dialogTitle.value = "Import Summary"
        // A non-null errorMessage wins and the counts are not shown; otherwise, for example, 10
        // processed with 7 imported, 2 skipped and 1 rejected gives a four-line summary.
        feedbackDialogMessage.value = if (result.errorMessage != null) {
            "Import Warning: ${result.errorMessage}"
        } else {
            "Processed ${result.totalProcessed} records:\n" +
                "• ${result.importedCount} new transactions imported\n" +
                "• ${result.skippedCount} duplicates skipped\n" +
                "• ${result.rejectedCount} malformed rows ignored"
        }
    }
}
