/*
 * Callback that opens a document picker filtered by MIME types, but only while the shared
 * processing flag is false.
 */
package com.solvodex.android.ui.spendo.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class ImportClickHandler(
    private val filePickerLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val isProcessing: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (!isProcessing.value) {
            filePickerLauncher.launch(arrayOf("text/*", "text/csv", "text/comma-separated-values", "text/plain", "application/octet-stream", "*/*"))
        }
    }
}
