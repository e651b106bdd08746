/*
 * Turns an export outcome into a dialog title and message: success reports the exported count,
 * failure reports the exception text, and the processing flag is cleared either way.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.MutableState

internal class ExportResultHandler(
    private val isProcessing: MutableState<Boolean>,
    private val dialogTitle: MutableState<String>,
    private val feedbackDialogMessage: MutableState<String?>
) : (Result<Int>) -> Unit {
    override fun invoke(result: Result<Int>) {
        // Cleared before either branch runs, so the click handlers' guard lets new requests
        // through whatever the outcome.
        isProcessing.value = false
        result.onSuccess { count ->
            dialogTitle.value = "Export Complete"
            // A count of zero gets its own message instead of a "Successfully exported 0" line.
            feedbackDialogMessage.value = if (count > 0) {
                "Successfully exported $count transactions to CSV.\n\nFile saved to your selected storage location."
            } else {
                "Export complete. The database has 0 transactions, so a standard empty CSV header was created."
            }
        }.onFailure { error ->
            dialogTitle.value = "Export Error"
            // Falls back to "Unknown error" when the exception has no localized message.
            feedbackDialogMessage.value = "Failed to write CSV file: ${error.localizedMessage ?: "Unknown error"}"
        }
    }
}
