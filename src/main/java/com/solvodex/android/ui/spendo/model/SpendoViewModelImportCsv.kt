/*
 * Imports CSV transactions through the repository, or without one by parsing locally and merging
 * into the view model's UI state, then hands the result to a callback on the main dispatcher.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository
import com.solvodex.android.data.repository.toSpendoTransaction
import com.solvodex.android.util.CsvImportResult
import com.solvodex.android.util.CsvImporter
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

suspend fun spendoViewModelImportCsv(
    repo: SpendoFinancialRepository?,
    inputStream: InputStream,
    viewModel: SpendoViewModel,
    onComplete: (CsvImportResult) -> Unit
) {
    val res = if (repo != null) {
        repo.importTransactionsFromCsv(inputStream)
    } else {
        val pair = CsvImporter.parseCsvDetailed(inputStream)
        val parsed = pair.first
        val errors = pair.second
        val newTxs = parsed.map { it.toSpendoTransaction() }
        // update may rerun this lambda if the state changes concurrently, so the id set is rebuilt
        // from the current value on each attempt.
        viewModel._uiState.update { current ->
            // Prepend only transactions whose ids are not already in the state
            val existingIds = current.transactions.map { it.id }.toSet()
            val filtered = newTxs.filter { it.id !in existingIds }
            current.copy(transactions = filtered + current.transactions)
        }
        // The total adds parsed rows to the error count: 5 parsed rows and 2 errors give 7, and
        // parsed rows dropped as duplicate ids still count.
        CsvImportResult(
            newTxs.size,
            0,
            errors,
            newTxs.size + errors
        )
    }
    withContext(Dispatchers.Main) {
        onComplete(res)
    }
}
