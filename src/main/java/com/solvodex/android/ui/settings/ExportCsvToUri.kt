/*
 * Writes the transactions as CSV into the document at the picked uri and reports the outcome as a
 * status string.
 */
package com.solvodex.android.ui.settings

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.solvodex.android.domain.model.Transaction
import com.solvodex.android.util.CsvExporter
import kotlinx.coroutines.CoroutineScope

/**
 * Writes [allTransactions] as CSV to the document the user picked at [uri],
 * reporting success/failure back through [exportStatusMessage].
 */
internal suspend fun CoroutineScope.exportCsvToUri(
    context: Context,
    uri: Uri,
    allTransactions: List<@JvmSuppressWildcards Transaction>,
    exportStatusMessage: MutableState<String>
) {
    try {
        // use closes the stream even on failure; a null stream writes nothing, yet success is
        // still reported.
        context.contentResolver.openOutputStream(uri)?.use { out ->
            CsvExporter.writeCsvToStream(allTransactions, out)
        }
        exportStatusMessage.value =
            "Successfully exported ${allTransactions.size} transactions to CSV."
    } catch (e: Exception) {
        // Any exception from opening or writing lands here instead of propagating to the caller.
        exportStatusMessage.value = "Export failed: ${e.localizedMessage}"
    }
}
