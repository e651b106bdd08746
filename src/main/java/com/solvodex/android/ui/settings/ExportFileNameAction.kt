package com.solvodex.android.ui.settings

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds a timestamped CSV file name and launches the document picker so the
 * ledger can be saved to storage.
 */
internal class ExportFileNameAction(
    private val launcher: ManagedActivityResultLauncher<String, Uri?>
) : () -> Unit {
    override fun invoke() {
        // Locale.ROOT keeps the digits the same on every device, giving names like
        // solvodex_ledger_YYYYMMDD_HHMM.csv.
        val dateStr = SimpleDateFormat("yyyyMMdd_HHmm", Locale.ROOT).format(
            Date()
        )
        launcher.launch("solvodex_ledger_$dateStr.csv")
    }
}
