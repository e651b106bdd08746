package com.solvodex.android.ui.settings

import android.content.Context
import com.solvodex.android.domain.model.Transaction
import com.solvodex.android.util.CsvExporter

/** Generates the CSV report and shares it as text. */
private class ShareCsvAction(
    private val context: Context,
    private val allTransactions: List<@JvmSuppressWildcards Transaction>
) : () -> Unit {
    override fun invoke() {
        // The whole report is built in memory and shared as text, not as a file.
        shareCsvText(context, CsvExporter.generateCsv(allTransactions))
    }
}
