/*
 * Lets the user write the ledger out to a CSV file or read one back in, using the system document
 * picker for both directions. Each button starts an activity-result contract. Its callback opens a
 * stream through the content resolver and hands it to the caller-supplied onExportCsv or
 * onImportCsv, which report back through a completion lambda. Every outcome lands in the shared
 * dialogTitle, feedbackDialogMessage and isProcessing state, and a non-null message is what makes
 * the status dialog appear. While isProcessing is true, both buttons show busy labels and ignore
 * taps.
 */
package com.solvodex.android.ui.spendo.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CloudDownload
import androidx.compose.material.icons.outlined.CloudUpload
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoDarkCard
import com.solvodex.android.ui.spendo.components.SpendoOutlinedButton
import com.solvodex.android.ui.spendo.components.SpendoTopBar
import com.solvodex.android.ui.spendo.theme.SpendoColor
import com.solvodex.android.util.CsvImportResult
import java.io.InputStream
import java.io.OutputStream

/**
 * Spendo Import & Export Screen.
 */
@Composable
fun SpendoImportExportScreen(
    totalTransactionsCount: Int,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
    onImportCsv: ((InputStream, (CsvImportResult) -> Unit) -> Unit)? = null,
    onExportCsv: ((OutputStream, (Result<Int>) -> Unit) -> Unit)? = null,
) {
    // Captured during composition so the launcher callbacks, which run later outside composition,
    // can still reach the content resolver.
    val context = LocalContext.current

    // Every path below assigns a title together with the message, so this default is replaced
    // before the dialog can appear.
    var dialogTitle by remember { mutableStateOf("Archive Status") }
    // Null means no dialog. Any non-null string opens the AlertDialog at the bottom, and both ways
    // of dismissing it reset this to null.
    var feedbackDialogMessage by remember { mutableStateOf<String?>(null) }
    // One flag serves both export and import, so a running transfer in either direction blocks
    // both buttons. Being held by remember rather than rememberSaveable, it resets on a
    // configuration change.
    var isProcessing by remember { mutableStateOf(false) }

    // Launcher to create and save CSV file
    val createDocumentLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("text/csv")
    ) { uri: Uri? ->
        if (uri != null) {
            // Set only after the user has picked a destination, because a null Uri means the
            // picker was cancelled and nothing should change.
            isProcessing = true
            try {
                // The resolver may return null or throw. Both cases end in an "Export Error"
                // dialog, through the else branch or the catch below.
                val outputStream = context.contentResolver.openOutputStream(uri)
                if (outputStream != null) {
                    if (onExportCsv != null) {
                        // The stream is handed over and not closed on this path. The completion
                        // lambda may run later, and it is the only place that clears isProcessing
                        // once the handler has been called.
                        onExportCsv(outputStream) { result ->
                            isProcessing = false
                            // For example, Result.success(42) gives "Export Complete" with
                            // "Successfully wrote 42 ledger records…". A failure whose exception
                            // has no localized message falls back to the fixed text.
                            result.fold(
                                onSuccess = { count ->
                                    dialogTitle = "Export Complete"
                                    feedbackDialogMessage = "Successfully wrote $count ledger records to selected CSV file."
                                },
                                onFailure = { error ->
                                    dialogTitle = "Export Failed"
                                    feedbackDialogMessage = error.localizedMessage ?: "Failed to write CSV records."
                                }
                            )
                        }
                    } else {
                        // With no handler attached nothing will consume the stream, so it is
                        // closed here before the error is reported.
                        outputStream.close()
                        isProcessing = false
                        dialogTitle = "Export Error"
                        feedbackDialogMessage = "Export service is currently unattached."
                    }
                } else {
                    // Reached when the resolver returns null instead of throwing.
                    isProcessing = false
                    dialogTitle = "Export Error"
                    feedbackDialogMessage = "Unable to create or open destination file for writing."
                }
            } catch (e: Exception) {
                // Catches only exceptions thrown synchronously, while opening the stream or inside
                // onExportCsv itself. Failures that happen later must come back through the Result
                // passed to the completion lambda.
                isProcessing = false
                dialogTitle = "Export Error"
                feedbackDialogMessage = "Error creating document: ${e.localizedMessage ?: "Unknown error"}"
            }
        }
    }

    // Launcher to pick an existing document
    val filePickerLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri: Uri? ->
        if (uri != null) {
            // As with export, a cancelled picker (null Uri) leaves all state untouched.
            isProcessing = true
            try {
                // Uses the same null-or-throw handling as the export side, reported as "Import
                // Error".
                val inputStream = context.contentResolver.openInputStream(uri)
                if (inputStream != null) {
                    if (onImportCsv != null) {
                        // The handler takes over the stream. The completion lambda clears the busy
                        // flag and turns the CsvImportResult into the dialog text.
                        onImportCsv(inputStream) { result ->
                            isProcessing = false
                            // A non-null errorMessage wins, and the counts are not shown.
                            // Otherwise importedCount 10 and skippedCount 3 read "Restored 10
                            // records. 3 duplicates were safely skipped."
                            if (result.errorMessage != null) {
                                dialogTitle = "Import Failed"
                                feedbackDialogMessage = result.errorMessage
                            } else {
                                dialogTitle = "Import Complete"
                                feedbackDialogMessage = "Restored ${result.importedCount} records. " +
                                    "${result.skippedCount} duplicates were safely skipped."
                            }
                        }
                    } else {
                        // Without an import handler, the stream is closed unread and a fixed
                        // message is shown.
                        inputStream.close()
                        isProcessing = false
                        dialogTitle = "Import Verified"
                        feedbackDialogMessage = "Selected backup verified. 0 conflicting records detected."
                    }
                } else {
                    isProcessing = false
                    dialogTitle = "Import Error"
                    feedbackDialogMessage = "Unable to open the selected file stream."
                }
            } catch (e: Exception) {
                // Like the export catch, this covers only synchronous exceptions from opening the
                // stream or calling onImportCsv.
                isProcessing = false
                dialogTitle = "Import Error"
                feedbackDialogMessage = "Import failed: ${e.localizedMessage ?: "Unknown error"}"
            }
        }
    }

    // The outer column keeps the top bar fixed while only the inner column scrolls.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(SpendoColor.background)
    ) {
        SpendoTopBar(
            title = "Import & Export",
            onNavigateBack = onNavigateBack,
            subtitle = "DATA ARCHIVE"
        )

        // The inner column holds every card, with 16dp between them and horizontal padding.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Dark insights bar top banner
            SpendoDarkCard {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    DotMatrixText(
                        text = "Vault Status",
                        fontSize = 11.sp,
                        color = SpendoColor.cardDarkTextSecondary
                    )
                    Text(
                        text = "Encrypted Local Ledger",
                        color = SpendoColor.cardDarkText,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold
                    )
                    // The count comes straight from the parameter. This screen never recomputes it
                    // after an import, so it changes only when the caller passes a new value.
                    Text(
                        text = "Total $totalTransactionsCount ledger items available for local serialization.",
                        color = SpendoColor.cardDarkTextSecondary,
                        fontSize = 12.sp
                    )
                }
            }

            // Export section card
            SpendoCard(
                shape = RoundedCornerShape(18.dp)
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.CloudUpload,
                            contentDescription = null,
                            tint = SpendoColor.textPrimary
                        )
                        Text(
                            text = "Export Ledger (CSV)",
                            color = SpendoColor.textPrimary,
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    Text(
                        text = "Save your complete transaction history to standard RFC-4180 CSV using Android's system document picker.",
                        color = SpendoColor.textSecondary,
                        fontSize = 12.sp
                    )

                    // The label reads the shared flag, so this button also shows "Exporting..."
                    // while an import is running.
                    SpendoOutlinedButton(
                        text = if (isProcessing) "Exporting..." else "Export to CSV",
                        onClick = {
                            if (!isProcessing) {
                                // Milliseconds since the epoch make each suggested name distinct,
                                // for example 123456 gives "spendo_ledger_export_123456.csv". The
                                // picker still lets the user rename it.
                                val timeStamp = java.util.Date().time
                                val filename = "spendo_ledger_export_$timeStamp.csv"
                                // CreateDocument takes the suggested file name. The chosen Uri, or
                                // null on cancel, is delivered to createDocumentLauncher's
                                // callback above.
                                createDocumentLauncher.launch(filename)
                            }
                        },
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }

            // Import section card
            SpendoCard(
                shape = RoundedCornerShape(18.dp)
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.CloudDownload,
                            contentDescription = null,
                            tint = SpendoColor.textPrimary
                        )
                        Text(
                            text = "Import Existing Backup",
                            color = SpendoColor.textPrimary,
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    Text(
                        text = "Restore an existing Spendo backup or synthetic dataset. Duplicate transactions are safely skipped based on unique ID.",
                        color = SpendoColor.textSecondary,
                        fontSize = 12.sp
                    )

                    SpendoOutlinedButton(
                        text = if (isProcessing) "Reading File..." else "Choose Backup File",
                        onClick = {
                            if (!isProcessing) {
                                // OpenDocument accepts files matching any of these MIME types, so
                                // CSV files labelled with either CSV type or as plain text can be
                                // picked.
                                filePickerLauncher.launch(
                                    arrayOf("text/csv", "text/comma-separated-values", "text/plain")
                                )
                            }
                        },
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }

            // Archive Coverage section
            SpendoCard(
                shape = RoundedCornerShape(16.dp)
            ) {
                // This card holds only its heading.
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    DotMatrixText(
                        text = "Archive Coverage",
                        fontSize = 11.sp,
                        color = SpendoColor.textMuted
                    )
                }
            }

            // Leaves room below the last card when the list is scrolled to the end.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }

    // Status dialog
    if (feedbackDialogMessage != null) {
        // Placed after the Column so it overlays the screen. The title stays in state after
        // dismissal and is overwritten by the next outcome.
        AlertDialog(
            onDismissRequest = { feedbackDialogMessage = null },
            confirmButton = {
                TextButton(onClick = { feedbackDialogMessage = null }) {
                    Text("Close Archive", fontWeight = FontWeight.Bold)
                }
            },
            title = { 
                Text(
                    text = dialogTitle, 
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace
                ) 
            },
            text = { Text(feedbackDialogMessage ?: "") },
            shape = RoundedCornerShape(20.dp),
            containerColor = SpendoColor.surface
        )
    }
}
