/*
 * Lays out the settings page as a scrolling column whose buttons and switch each pass their work
 * to a small action object. State lives in remembered Compose values: the clear-data dialog flag,
 * a completion flag, an export status line, and a fallback pause flag used when there is no
 * settings repository. Confirmed transactions are collected once per repository and feed both CSV
 * export and sharing. Exporting takes two steps: the button opens the system create-document
 * picker, and the chosen URI comes back to the launcher callback, which writes the file in a
 * coroutine.
 */
package com.solvodex.android.ui.settings

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solvodex.android.data.repository.BudgetRepository
import com.solvodex.android.data.repository.NotificationSettingsRepository
import com.solvodex.android.data.repository.TransactionRepository
import com.solvodex.android.ui.theme.CharcoalDark
import com.solvodex.android.ui.theme.DebitRed
import com.solvodex.android.ui.theme.LimeAccent
import com.solvodex.android.ui.theme.SlateTextSecondary
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/**
 * Settings assembled from the settings actions: detection pause, monitored apps, CSV export to a
 * picked file, CSV share, and clearing all data behind a confirmation dialog. Null repositories
 * (previews) leave the actions local.
 */
@Composable
fun SettingsScreen(
    repository: TransactionRepository?,
    budgetRepository: BudgetRepository?,
    settingsRepo: NotificationSettingsRepository?,
    onNavigateToMonitoredApps: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val showClearDataDialog = remember { mutableStateOf(false) }
    val clearDataCompleted = remember { mutableStateOf(false) }
    val exportStatusMessage = remember { mutableStateOf("") }
    val fallbackDetectionPaused = remember { mutableStateOf(false) }
    // isDetectionPaused is collected with collectAsState() and no initial value, which Compose
    // offers only for a StateFlow. With no repository, the switch reads the fallback flag, which
    // DetectionPauseToggle also receives.
    val detectionPaused = settingsRepo?.isDetectionPaused?.collectAsState()?.value ?: fallbackDetectionPaused.value
    // Keying remember on repository keeps the same flow across recompositions. A null repository
    // gives a flow of one empty list, and the list is empty until the first emission either way.
    val allTransactions = remember(repository) { repository?.getConfirmedTransactions() ?: flowOf(emptyList()) }
        .collectAsState(initial = emptyList()).value

    // A null uri means the picker closed without a file, so nothing is written. Otherwise
    // exportCsvToUri runs in the screen's coroutine scope, which is cancelled when SettingsScreen
    // leaves composition.
    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("text/csv")) { uri ->
        if (uri != null) scope.launch { exportCsvToUri(context, uri, allTransactions, exportStatusMessage) }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text("Settings", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onBackground)

        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text("Pause Detection", fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.onBackground)
                Text("Stop reading payment notifications for now.", style = MaterialTheme.typography.bodySmall, color = SlateTextSecondary)
            }
            Switch(checked = detectionPaused, onCheckedChange = DetectionPauseToggle(settingsRepo, fallbackDetectionPaused))
        }
        OutlinedButton(onClick = onNavigateToMonitoredApps, modifier = Modifier.fillMaxWidth()) { Text("Monitored Apps") }

        Text("Your Data", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onBackground)
        // The button only starts the picker through ExportFileNameAction; the file is written
        // later, in the launcher callback above.
        Button(
            onClick = ExportFileNameAction(exportLauncher),
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = LimeAccent, contentColor = CharcoalDark)
        ) { Text("Export CSV") }
        OutlinedButton(onClick = ShareCsvAction(context, allTransactions), modifier = Modifier.fillMaxWidth()) { Text("Share CSV") }
        // The status line stays hidden while the message is empty, as it is when the screen is
        // first composed.
        if (exportStatusMessage.value.isNotEmpty()) {
            Text(exportStatusMessage.value, style = MaterialTheme.typography.bodySmall, color = SlateTextSecondary)
        }
        OutlinedButton(onClick = ShowClearDataDialogAction(showClearDataDialog), modifier = Modifier.fillMaxWidth()) {
            Text("Clear All Data", color = DebitRed)
        }
        // Shown once the flag is true; ClearAllDataAction receives this flag together with the
        // dialog flag.
        if (clearDataCompleted.value) {
            Text("All data cleared.", style = MaterialTheme.typography.bodySmall, color = SlateTextSecondary)
        }
    }

    // The dialog is placed after the scrolling column, outside it. Tapping outside and the Cancel
    // button both go through HideClearDataDialogAction, and only Delete Everything reaches
    // ClearAllDataAction with the repositories.
    if (showClearDataDialog.value) {
        AlertDialog(
            onDismissRequest = HideClearDataDialogAction(showClearDataDialog),
            title = { Text("Clear all data?") },
            text = { Text("Every transaction, budget setting and commitment will be deleted.") },
            confirmButton = {
                TextButton(
                    onClick = ClearAllDataAction(scope, repository, budgetRepository, settingsRepo, showClearDataDialog, clearDataCompleted)
                ) { Text("Delete Everything", color = DebitRed) }
            },
            dismissButton = { TextButton(onClick = HideClearDataDialogAction(showClearDataDialog)) { Text("Cancel") } }
        )
    }
}
