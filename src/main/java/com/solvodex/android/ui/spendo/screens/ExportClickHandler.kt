/*
 * Callback that asks the create-document launcher for a new file named spendo_transactions.csv.
 */
package com.solvodex.android.ui.spendo.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class ExportClickHandler(
    private val createDocumentLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val isProcessing: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Ignores clicks while the processing flag is true; this class only reads the flag and
        // never sets it.
        if (!isProcessing.value) {
            createDocumentLauncher.launch("spendo_transactions.csv")
        }
    }
}
