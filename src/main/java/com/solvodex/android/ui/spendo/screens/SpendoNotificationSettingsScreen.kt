/*
 * Renders the settings screen for notification monitoring: notification access, the live detection
 * switch, ingestion metrics, a parser test box, per-app channel switches, the AI tone choice and
 * the daily reminder switches. All monitoring data comes in through SpendoUiState, and every
 * change is sent back out through the callback parameters, so this screen only displays the state
 * it is given. The exceptions are the reminder flags, the sample test text and a "test sent" flag,
 * which it holds itself. It also asks for a fresh permission check each time the screen resumes.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Sensors
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.solvodex.android.notification.NotificationPersonalityTone
import com.solvodex.android.ui.spendo.components.DotGridBadge
import com.solvodex.android.ui.spendo.components.SectionLabel
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoGlassCard
import com.solvodex.android.ui.spendo.components.SpendoPrimaryButton
import com.solvodex.android.ui.spendo.components.SpendoTopBar
import com.solvodex.android.ui.spendo.model.SpendoMonitoredAppItem
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.theme.SpendoColor

/**
 * Only onToggleDetection, onToggleApp and onNavigateBack are required. The other callbacks default
 * to no-ops, so a caller that leaves them out gets controls that do nothing when used.
 */
@Composable
fun SpendoNotificationSettingsScreen(
    uiState: SpendoUiState,
    onToggleDetection: (Boolean) -> Unit,
    onToggleApp: (packageId: String, enabled: Boolean) -> Unit,
    onRefreshPermission: () -> Unit = {},
    onToneChange: (NotificationPersonalityTone) -> Unit = {},
    onTestParse: (String) -> Unit = {},
    onClearTestResult: () -> Unit = {},
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The Context is read here once and shared by the reminder preferences and by the access,
    // reminder and test-notification items below.
    val context = LocalContext.current

    // Auto-refresh notification access on every resume so granting access and
    // returning to the app reflects immediately without requiring a manual toggle.
    val lifecycleOwner = LocalLifecycleOwner.current
    // The effect is keyed only on lifecycleOwner. The observer is registered once per owner and is
    // removed and added again only when the owner itself changes, not on every recomposition.
    DisposableEffect(lifecycleOwner) {
        // The event source is ignored, and every event other than ON_RESUME is dropped.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                onRefreshPermission()
            }
        }
        // If the lifecycle is already resumed when the observer is added, the observer is still
        // given the events up to the current state. That includes ON_RESUME, so a refresh runs as
        // soon as the screen first appears.
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops it from calling onRefreshPermission after this
        // screen has left the composition.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Reminder prefs (persisted locally)
    val prefs = remember {
        // This file name and the keys must match SpendoReminderScheduler's, which the reminder
        // cards below write through, or the switches would start from a different file.
        context.getSharedPreferences("spendo_reminder_prefs", android.content.Context.MODE_PRIVATE)
    }
    // The flag is read from preferences only when first composed and defaults to true if the key
    // is missing. A change written elsewhere while the screen is shown is not picked up until the
    // screen is composed again.
    val morningEnabled = remember { mutableStateOf(prefs.getBoolean("morning_enabled", true)) }
    // Follows the same rule as the morning flag: read once, with a default of true.
    val eveningEnabled = remember { mutableStateOf(prefs.getBoolean("evening_enabled", true)) }
    // This flag is held only in memory, starts false and is lost when the screen leaves the
    // composition.
    val testNotificationSent = remember { mutableStateOf(false) }
    // Pre-filled with a sample bank SMS so the user can test immediately
    val testInputText = remember {
        // The text is held in a MutableState created here rather than inside the card. This lets
        // edits to it survive recomposition of the test card item.
        mutableStateOf(
            "Your a/c XXXXXXXXXXXX0000 is debited Rs. 50.00 on 24-Oct-2026 " +
            "to SAMPLE GENERAL STORE info :P2A/000000000000. " +
            "Avl Bal INR 59.2 Not You? call 18000000000-KVB"
        )
    }

    // The top bar stays fixed above, and only the LazyColumn below it scrolls.
    Column(modifier = modifier.fillMaxSize().background(SpendoColor.background)) {
        SpendoTopBar(
            title = "Notifications & Monitor",
            onNavigateBack = onNavigateBack,
            subtitle = "AUTOMATION & ACCESS"
        )

        // The 16 dp spacing applies between every item, section labels included. Labels therefore
        // sit 16 dp above their own cards as well.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {

            // ── Section: Notification Access ──────────────────────────────────

            item { SectionLabel("Notification Observer") }
            // A new access item object is built on each composition of this slot, and its
            // Content() is drawn right away.
            item { SpendoNotificationAccessItem(uiState, context).apply { Content() } }

            // ── Section: Live Detection ───────────────────────────────────────

            item { SectionLabel("Live Activity Detection") }
            item {
                // The button sends the opposite of the current flag. Its label, the status line
                // and the badge all change only once uiState comes back with the new value.
                SpendoGlassCard(
                    action = {
                        SpendoPrimaryButton(
                            text = if (uiState.isNotificationDetectionEnabled) "Running Services" else "Activate Sentinel Hub",
                            onClick = { onToggleDetection(!uiState.isNotificationDetectionEnabled) },
                            icon = { Icon(Icons.Default.Sensors, null, tint = Color.Black, modifier = Modifier.size(18.dp)) },
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text("Sentinel Gateway", color = SpendoColor.textPrimary, fontWeight = FontWeight.Medium, fontSize = 15.sp)
                            Text(
                                if (uiState.isNotificationDetectionEnabled) "Active and monitoring transactions locally." else "Local parser offline.",
                                color = SpendoColor.textSecondary, fontSize = 12.sp
                            )
                        }
                        DotGridBadge(
                            text = if (uiState.isNotificationDetectionEnabled) "ONLINE" else "OFFLINE",
                            indicatorColor = if (uiState.isNotificationDetectionEnabled) SpendoColor.successGreen else SpendoColor.textMuted
                        )
                    }
                }
            }
            // The metrics are drawn from uiState inside a card with a 16 dp padding.
            item { SpendoCard(padding = 16.dp) { SpendoIngestionMetricsCardContent(uiState) } }

            // ── Section: Channel overview ─────────────────────────────────────

            item { SectionLabel("Channel Overview") }
            item {
                SpendoGlassCard {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text("Monitored Channels", color = SpendoColor.textPrimary, fontWeight = FontWeight.Medium, fontSize = 15.sp)
                            // With an empty list this reads "0 supported apps detected.", while
                            // the apps section below shows the hint text instead.
                            Text(
                                "${uiState.monitoredApps.size} supported apps detected.",
                                color = SpendoColor.textSecondary, fontSize = 12.sp
                            )
                        }
                    }
                }
            }

            // ── Section: Test parser ──────────────────────────────────────────

            item { SectionLabel("Test Transaction Parsing") }
            // The call builds the test card from the shared text state and callbacks, then invokes
            // the result with this item's LazyItemScope.
            item { SpendoParserTestCardItem(uiState, testInputText, onTestParse, onClearTestResult)(this) }

            // ── Section: Monitored Apps ───────────────────────────────────────

            item { SectionLabel("Monitored Application Channels") }
            // When the app list is empty, the hint is shown in place of any rows.
            if (uiState.monitoredApps.isEmpty()) {
                item {
                    Text(
                        "Grant Notification Access to load supported apps.",
                        style = MaterialTheme.typography.bodySmall,
                        color = SpendoColor.textSecondary.copy(alpha = 0.6f),
                        modifier = Modifier.padding(horizontal = 4.dp)
                    )
                }
            } else {
                // Keys in a LazyColumn must be unique, so two apps with the same packageName would
                // make the list fail. The keys also keep each row's state with its app when the
                // list order changes.
                items(uiState.monitoredApps, key = { it.packageName }) { app ->
                    MonitoredAppRow(
                        app = app,
                        onToggleApp = onToggleApp
                    )
                }
            }

            // ── Section: AI Tone ──────────────────────────────────────────────

            item { SectionLabel("AI Persona Configuration") }
            // The tone card is built the same way as the test card: the result is invoked with the
            // item's scope.
            item { ToneCardItem(uiState, onToneChange)(this) }

            // ── Section: Reminders ────────────────────────────────────────────

            item { SectionLabel("System Reminders") }
            // Each switch hands both flags to SpendoReminderScheduler, which stores them and
            // reschedules the alarms (morning 9:00, evening 20:30).
            item { MorningReminderItem(morningEnabled, context, eveningEnabled)(this) }
            // Unlike the morning item, this takes context first and is composed directly without
            // being invoked with a scope. It receives both flags so it can pass both on when its
            // switch changes.
            item { EveningReminderItem(context, morningEnabled, eveningEnabled) }

            // This item shares the in-memory testNotificationSent flag, so its state resets
            // whenever the screen is composed anew.
            item { TestNotificationCardItem(testNotificationSent, context).apply { Content() } }

            // This footnote and the tip below are drawn at lower alphas, 0.5 and 0.38, so that
            // they read as secondary to the cards.
            item {
                Text(
                    "Reminders fire even when the app is closed. Allow notifications in device settings if they don't appear.",
                    style = MaterialTheme.typography.labelSmall,
                    color = SpendoColor.textSecondary.copy(alpha = 0.5f),
                    modifier = Modifier.padding(horizontal = 4.dp)
                )
            }
            item {
                Text(
                    "Tip: Live parsing behaves best when Notification Listener is granted. Most structured UPI messages are parsed locally with zero data going out.",
                    style = MaterialTheme.typography.labelSmall,
                    color = SpendoColor.textSecondary.copy(alpha = 0.38f),
                    modifier = Modifier.padding(horizontal = 4.dp)
                )
            }
        }
    }
}

// One monitored app in a card; MonitoredAppRowContent draws the name, package and switch.
@Composable
private fun MonitoredAppRow(app: SpendoMonitoredAppItem, onToggleApp: (String, Boolean) -> Unit) {
    // The row content is built from the app and the callback, then invoked with the card's content
    // scope; the card adds 14 dp of padding around it.
    SpendoCard(padding = 14.dp) { MonitoredAppRowContent(app, onToggleApp)(this) }
}
