package com.solvodex.android.ui.settings

import android.content.Context
import android.content.Intent
import com.solvodex.android.domain.model.Transaction
import com.solvodex.android.util.CsvExporter

/** Generates the CSV report and shares it as text. */
internal class ShareCsvAction(
    private val context: Context,
    private val allTransactions: List<@JvmSuppressWildcards Transaction>
) : () -> Unit {
    override fun invoke() {
        // The whole report is built in memory and shared as text, not as a file.
        shareCsvText(context, CsvExporter.generateCsv(allTransactions))
    }
}

/** Opens the system share sheet with [csvText] as plain text. */
internal fun shareCsvText(context: Context, csvText: String) {
    val sendIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_SUBJECT, "SolvoDex ledger (CSV)")
        putExtra(Intent.EXTRA_TEXT, csvText)
    }
    context.startActivity(Intent.createChooser(sendIntent, "Share ledger"))
}
