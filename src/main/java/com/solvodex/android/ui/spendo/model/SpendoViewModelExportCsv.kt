/*
 * Writes transactions as CSV to the caller's stream and reports either the row count or the thrown
 * exception through a callback run on the main dispatcher.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository
import com.solvodex.android.util.CsvExporter
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun spendoViewModelExportCsv(
    repo: SpendoFinancialRepository?,
    outputStream: OutputStream,
    viewModel: SpendoViewModel,
    onComplete: (Result<Int>) -> Unit
) {
    try {
        // With a repository the count comes from its own export; otherwise it is the size of the
        // in-memory list just written.
        val count = if (repo != null) {
            repo.exportTransactionsToCsv(outputStream)
        } else {
            // Without a repository, export the transactions held in the UI state
            val transactions = viewModel._uiState.value.transactions
            CsvExporter.writeSpendoTransactionsToStream(transactions, outputStream)
            transactions.size
        }
        withContext(Dispatchers.Main) {
            onComplete(Result.success(count))
        }
    } catch (e: Exception) {
        // Any Exception from either path becomes a failure result instead of propagating to the
        // caller.
        withContext(Dispatchers.Main) {
            onComplete(Result.failure(e))
        }
    }
}
