/*
 * Renders the monitored-apps settings screen: a top bar over a lazy list holding the pause card, a
 * guidance note, an add-app tile, one toggle row per app and a closing disclaimer, plus a dialog
 * for adding a custom package. Whether a view model is given decides where the data comes from.
 * With one, the pause flag and app list are collected from its state and toggles and additions go
 * to its methods. Without one, the screen uses the repository's default list, a fixed unpaused
 * flag and a local map of toggles. The showAddAppDialog flag is shared between the add tile, which
 * sets it, and the dialog, which clears it.
 */
package com.solvodex.android.ui.notification

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solvodex.android.data.db.entity.MonitoredAppEntity
import com.solvodex.android.data.repository.MonitoredAppRepository
import com.solvodex.android.ui.common.SolvoDexTopBar
import com.solvodex.android.ui.theme.CharcoalDark
import com.solvodex.android.ui.theme.LimeAccent
import com.solvodex.android.ui.theme.LimeAccentSubtle
import com.solvodex.android.ui.theme.SlateTextSecondary

@Composable
fun MonitoredAppsScreen(
    onNavigateBack: () -> Unit,
    viewModel: MonitoredAppsViewModel? = null,
    modifier: Modifier = Modifier
) {
    val showAddAppDialog = remember { mutableStateOf(false) }

    // Resolve active state or hardcoded defaults for previews
    val isPaused = if (viewModel != null) {
        // collectAsState subscribes for as long as this screen is composed, so each new pause
        // value recomposes the screen and is passed down to the pause card and every row.
        viewModel.isDetectionPaused.collectAsState().value
    } else {
        val pausedState = remember { mutableStateOf(false) }
        pausedState.value
    }

    val appsList = if (viewModel != null) {
        viewModel.apps.collectAsState().value
    } else {
        // Remembered so the fallback list stays the same object across recompositions.
        remember { MonitoredAppRepository.DEFAULT_KNOWN_FINANCIAL_APPS }
    }

    // Local state fallback for standalone Compose previews
    val localAppState = remember {
        // Seeded only once, from each default entry's own isEnabled. Later preview toggles change
        // this map, not the list entries.
        val map = mutableStateMapOf<String, Boolean>()
        MonitoredAppRepository.DEFAULT_KNOWN_FINANCIAL_APPS.forEach {
            map[it.packageName] = it.isEnabled
        }
        map
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SolvoDexTopBar(
            title = "Monitored Apps",
            subtitle = "Choose source apps for detection",
            onNavigateBack = onNavigateBack
        )

        // Every section is a lazy item, so the disclaimer at the end scrolls with the rows.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item {
                // Safety Routing Toggle
                SafetyPauseToggleCard(isPaused = isPaused, viewModel = viewModel)
            }

            item {
                // Guidance card
                GuidanceBanner()
            }

            item {
                // Add custom application button/tile
                AddCustomAppTile(
                    appsList = appsList,
                    onAddApp = { showAddAppDialog.value = true }
                )
            }

            // Lazy list keys must be unique, so two entries with the same packageName would fail
            // when the list is built. Keying by package keeps each row's item state tied to its
            // app when the list is reordered.
            items(
                appsList,
                key = { it.packageName }
            ) { app ->
                val enabled = viewModel?.let { 
                    // With a view model the entry's own flag always wins. Without one, the local
                    // map is checked first and the entry flag is the fallback: a default app
                    // toggled off in a preview reads false from the map at the next recomposition.
                    app.isEnabled
                } ?: localAppState[app.packageName] ?: app.isEnabled
                
                MonitoredAppRow(
                    app = app,
                    isEnabled = enabled,
                    isPaused = isPaused,
                    onToggle = { newVal ->
                        if (viewModel != null) {
                            // The row does not flip itself. The new value reaches the screen only
                            // once the view model publishes an updated list.
                            viewModel.toggleApp(app.packageName, newVal)
                        } else {
                            // Writing to the snapshot map recomposes only the rows that read this
                            // key.
                            localAppState[app.packageName] = newVal
                        }
                    }
                )
            }

            item {
                // Important Safety Disclaimer banner
                PrivacyDisclaimerBox()
            }
        }
    }

    // Add Custom App Dialog
    if (showAddAppDialog.value) {
        // These are remembered inside the if block, so they leave composition when the dialog
        // closes. Each time the dialog reopens, both fields start empty.
        val newAppName = remember { mutableStateOf("") }
        val newPackageName = remember { mutableStateOf("") }

        AlertDialog(
            onDismissRequest = { showAddAppDialog.value = false },
            title = { Text("Allowlist Custom Application") },
            text = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "Enter the application name and Android package name (e.g. com.bank.app) to allowlist:",
                        style = MaterialTheme.typography.bodySmall,
                        color = SlateTextSecondary
                    )

                    OutlinedTextField(
                        value = newAppName.value,
                        onValueChange = { newAppName.value = it },
                        label = { Text("Application Name") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )

                    OutlinedTextField(
                        value = newPackageName.value,
                        onValueChange = { newPackageName.value = it },
                        label = { Text("Package Name") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        if (newAppName.value.isNotBlank() && newPackageName.value.isNotBlank()) {
                            // Blank or whitespace-only input leaves the dialog open and does
                            // nothing. Otherwise the raw, untrimmed text is passed with the
                            // package name first. With no view model the call is skipped, but the
                            // dialog still closes.
                            viewModel?.addCustomApp(newPackageName.value, newAppName.value)
                            showAddAppDialog.value = false
                        }
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = LimeAccent,
                        contentColor = CharcoalDark
                    )
                ) {
                    Text("Add Package")
                }
            },
            dismissButton = {
                OutlinedButton(
                    onClick = { showAddAppDialog.value = false }
                ) {
                    Text("Cancel")
                }
            }
        )
    }
}

/** The pause card: the gap, bordered card and switch of [PauseCardItemContent]. */
@Composable
private fun LazyItemScope.SafetyPauseToggleCard(isPaused: Boolean, viewModel: MonitoredAppsViewModel?) {
    // PauseCardItemContent returns a function with a LazyItemScope receiver, and it is run here
    // with this item's scope.
    PauseCardItemContent(isPaused, viewModel).invoke(this)
}

@Composable
private fun GuidanceBanner() {
    Text(
        text = "Only notifications from the enabled apps below are read for payment alerts.",
        style = MaterialTheme.typography.bodySmall,
        color = SlateTextSecondary,
        modifier = Modifier
            .fillMaxWidth()
            .background(LimeAccentSubtle, RoundedCornerShape(12.dp))
            .padding(14.dp)
    )
}

/** Counts the enabled apps and opens the add-app dialog. */
@Composable
private fun AddCustomAppTile(appsList: List<MonitoredAppEntity>, onAddApp: () -> Unit) {
    OutlinedButton(onClick = onAddApp, modifier = Modifier.fillMaxWidth()) {
        // The count reads isEnabled from the list entries: for five apps with three enabled, the
        // label reads "Add Custom App (3 of 5 enabled)".
        Text("Add Custom App (${appsList.count { it.isEnabled }} of ${appsList.size} enabled)")
    }
}

@Composable
private fun PrivacyDisclaimerBox() {
    // Placed as the list's final item, below every app row.
    Text(
        text = "Notifications are parsed on this device only; nothing is uploaded.",
        style = MaterialTheme.typography.bodySmall,
        color = SlateTextSecondary,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
    )
}
