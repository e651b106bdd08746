package com.solvodex.android.ui.spendo.screens

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Sensors
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.solvodex.android.notification.NotificationPersonalityTone
import com.solvodex.android.ui.spendo.components.SectionLabel
import com.solvodex.android.ui.spendo.components.SpendoGlassCard
import com.solvodex.android.ui.spendo.components.SpendoPrimaryButton
import com.solvodex.android.ui.spendo.components.SpendoSecondaryButton
import com.solvodex.android.ui.spendo.components.SpendoTopBar
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.theme.SpendoColor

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
    val context = LocalContext.current

    // Auto-refresh notification access on every resume so granting access and
    // returning to the app reflects immediately without requiring a manual toggle.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed only on lifecycleOwner, so the observer is registered once per owner and keeps the
    // onRefreshPermission passed when the effect started. A new owner disposes the old observer
    // before the new one is added.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // addObserver replays events up to the current state, so if the screen is already
                // resumed this also runs once right after registration, not only on later returns.
                onRefreshPermission()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Without this removal the observer would outlive the screen and keep calling
        // onRefreshPermission after it leaves composition.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Reminder prefs (persisted locally)
    val prefs = remember {
        // This file name must match the one used by the reminder toggles below, or the toggles
        // write to a different file from the one read here.
        context.getSharedPreferences("spendo_reminder_prefs", android.content.Context.MODE_PRIVATE)
    }
    // Both reminders default to on when the key was never written. The values are read once when
    // this composable enters composition, so changes made elsewhere while the screen is open are
    // not picked up.
    var morningEnabled by remember { mutableStateOf(prefs.getBoolean("morning_enabled", true)) }
    var eveningEnabled by remember { mutableStateOf(prefs.getBoolean("evening_enabled", true)) }
    // Not persisted: it resets to false whenever the screen leaves composition.
    var testNotificationSent by remember { mutableStateOf(false) }
    // Pre-filled with a sample bank SMS so the user can test immediately
    var testInputText by remember {
        // Held with remember, not rememberSaveable, so edits are lost and the sample text returns
        // when the activity is recreated, e.g. on rotation.
        mutableStateOf(
            "Your a/c XXXXXXXXXXXX0000 is debited Rs. 50.00 on 24-Oct-2026 " +
            "to SAMPLE GENERAL STORE info :P2A/000000000000. " +
            "Avl Bal INR 59.2 Not You? call 18000000000-KVB"
        )
    }

    Column(modifier = modifier.fillMaxSize().background(SpendoColor.background)) {
        SpendoTopBar(
            title = "Notifications & Monitor",
            onNavigateBack = onNavigateBack,
            subtitle = "AUTOMATION & ACCESS"
        )

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {

            // ── Section: Notification Access ──────────────────────────────────

            item { SectionLabel("Notification Observer") }
            item {
                SpendoGlassCard {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text("Notification Listener", color = SpendoColor.textPrimary, fontWeight = FontWeight.Medium, fontSize = 15.sp)
                            Text(
                                if (uiState.isNotificationAccessGranted) "Granted. Reading system notifications securely." else "Tap to grant permissions",
                                color = SpendoColor.textSecondary, fontSize = 12.sp
                            )
                        }
                        // The Grant button only opens the system listener settings. The new
                        // permission state arrives through the ON_RESUME refresh when the user
                        // comes back.
                        if (!uiState.isNotificationAccessGranted) {
                            SpendoSecondaryButton(
                                text = "Grant",
                                onClick = { context.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)) },
                                modifier = Modifier.height(32.dp)
                            )
                        } else {
                            Icon(Icons.Default.CheckCircle, null, tint = SpendoColor.successGreen, modifier = Modifier.size(24.dp))
                        }
                    }
                }
            }

            // ── Section: Live Detection ───────────────────────────────────────

            item { SectionLabel("Live Activity Detection") }
            item {
                // The button sends the opposite of the current running state. While detection
                // runs, the label reads "Running Services" and pressing it asks to stop.
                SpendoGlassCard(
                    action = {
                        SpendoPrimaryButton(
                            text = if (uiState.isLiveDetectionRunning) "Running Services" else "Activate Sentinel Hub",
                            onClick = { onToggleDetection(!uiState.isLiveDetectionRunning) },
                            icon = { Icon(Icons.Default.Sensors, null, tint = Color.Black, modifier = Modifier.size(18.dp)) },
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text("Sentinel Gateway", color = SpendoColor.textPrimary, fontWeight = FontWeight.Medium, fontSize = 15.sp)
                            Text(
                                if (uiState.isLiveDetectionRunning) "Active and monitoring transactions locally." else "Local parser offline.",
                                color = SpendoColor.textSecondary, fontSize = 12.sp
                            )
                        }
                        SpendGlassPill(
                            text = if (uiState.isLiveDetectionRunning) "ONLINE" else "OFFLINE",
                            active = uiState.isLiveDetectionRunning
                        )
                    }
                }
            }

            // ── Section: Channel overview ─────────────────────────────────────

            item { SectionLabel("Channel Overview") }
            item {
                SpendoGlassCard {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text("Monitored Channels", color = SpendoColor.textPrimary, fontWeight = FontWeight.Medium, fontSize = 15.sp)
                            // Shows 0 while monitoredApps is empty.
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
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White.copy(alpha = 0.03f), RoundedCornerShape(16.dp))
                        .border(1.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(16.dp))
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        "Paste a bank SMS to test local parsing logic.",
                        color = SpendoColor.textSecondary,
                        fontSize = 12.sp
                    )
                    OutlinedTextField(
                        value = testInputText,
                        onValueChange = { testInputText = it },
                        placeholder = { Text("e.g. You spent Rs 450 at Swiggy", fontSize = 12.sp) },
                        modifier = Modifier.fillMaxWidth(),
                        minLines = 3,
                        maxLines = 6,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White,
                            cursorColor = SpendoColor.warningAmber,
                            focusedBorderColor = SpendoColor.warningAmber.copy(alpha = 0.5f),
                            unfocusedBorderColor = Color.White.copy(alpha = 0.1f)
                        ),
                        textStyle = androidx.compose.ui.text.TextStyle(fontSize = 12.sp)
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(modifier = Modifier.weight(1f)) {
                            // Disabled for blank input and while any load is in progress. Because
                            // isLoading is the shared ui flag, a load started elsewhere also
                            // blocks a new test.
                            SpendoPrimaryButton(
                                text = if (uiState.isLoading) "Analyzing…" else "Run Test",
                                onClick = { onTestParse(testInputText) },
                                enabled = testInputText.isNotBlank() && !uiState.isLoading,
                                modifier = Modifier.fillMaxWidth()
                            )
                        }
                        // Clear appears only when there is a result to clear.
                        if (uiState.captureDebugItems.isNotEmpty()) {
                            SpendoSecondaryButton(text = "Clear", onClick = onClearTestResult)
                        }
                        if (uiState.isLoading) {
                            CircularProgressIndicator(modifier = Modifier.size(22.dp), strokeWidth = 2.dp, color = SpendoColor.warningAmber)
                        }
                    }

                    // The error is shown next to any earlier result, not instead of it.
                    uiState.error?.let { error ->
                        Text(error, style = MaterialTheme.typography.labelSmall, color = Color(0xFFEF4444))
                    }

                    // Result
                    uiState.captureDebugItems.firstOrNull()?.let { result ->
                        val isSaved = result.wouldCreateExpense
                        // Only the first capture item is shown; any further entries are ignored
                        // here. copy(alpha = 0.05f) below replaces the alpha rather than
                        // multiplying it, so the background is the base colour at 5%, not 0.25 ×
                        // 0.05.
                        val borderCol = if (isSaved) SpendoColor.successGreen.copy(alpha = 0.25f) else SpendoColor.divider
                        val textCol = if (isSaved) SpendoColor.successGreen else SpendoColor.textMuted
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(10.dp))
                                .border(1.dp, borderCol, RoundedCornerShape(10.dp))
                                .background(borderCol.copy(alpha = 0.05f))
                                .padding(12.dp),
                            verticalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            Text(
                                if (isSaved) "✓ Transaction Found" else "× Not Detected",
                                style = MaterialTheme.typography.labelMedium,
                                color = if (isSaved) SpendoColor.successGreen else Color(0xFFEF4444),
                                fontWeight = FontWeight.Bold
                            )
                            Text(result.reason, style = MaterialTheme.typography.labelSmall, color = textCol)
                            // A null or blank note produces no Merchant line.
                            result.note?.takeIf { it.isNotBlank() }?.let {
                                Text("Merchant: $it", style = MaterialTheme.typography.labelSmall, color = textCol)
                            }
                            // The amount line is shown only when an amount was parsed. A missing
                            // payment method falls back to Other and a missing currency falls back
                            // to INR.
                            result.amount?.let {
                                val payment = result.paymentMethod ?: SpendoPaymentMethod.Other
                                val currency = result.currencyCode ?: "INR"
                                // Currency.getInstance throws IllegalArgumentException for a code
                                // that is not ISO 4217, so currencyCode must hold a valid code or
                                // be null. The en-IN locale groups digits the Indian way, e.g.
                                // 123456.5 in INR prints as ₹1,23,456.50.
                                val fmt = java.text.NumberFormat.getCurrencyInstance(java.util.Locale("en", "IN")).apply {
                                    this.currency = java.util.Currency.getInstance(currency)
                                }
                                // Only "CREDIT" and "UNKNOWN" are matched exactly; every other
                                // value, including any new type string, is labelled SPENT.
                                val type = when (result.transactionType) {
                                    "CREDIT" -> "EARNED"
                                    "UNKNOWN" -> "UNKNOWN"
                                    else -> "SPENT"
                                }
                                Text(
                                    "$type: ${fmt.format(it)} via ${payment.label}",
                                    style = MaterialTheme.typography.labelSmall, color = textCol
                                )
                            }
                        }
                    }
                }
            }

            // ── Section: Monitored Apps ───────────────────────────────────────

            item { SectionLabel("Monitored Application Channels") }
            // With no monitored apps, a single hint row replaces the app list.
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
                // Keys must be unique within the LazyColumn; two apps with the same packageName
                // throw at layout time. The key also lets a row keep its state when the list
                // reorders.
                items(uiState.monitoredApps, key = { it.packageName }) { app ->
                    MonitoredAppRow(
                        app = app,
                        onToggleApp = onToggleApp
                    )
                }
            }

            // ── Section: AI Tone ──────────────────────────────────────────────

            item { SectionLabel("AI Persona Configuration") }
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White.copy(alpha = 0.03f), RoundedCornerShape(14.dp))
                        .border(1.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(14.dp))
                        .padding(14.dp)
                ) {
                    // Rows follow the enum's declaration order.
                    NotificationPersonalityTone.values().forEachIndexed { index, tone ->
                        val isSelected = uiState.notificationTone == tone
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onToneChange(tone) }
                                .padding(vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // Unselected = muted border only (no plain text dot).
                            // Selected = the tone's SpendoToneColors accent.
                            val dotColor = when (tone) {
                                // This when is used as a value, so it must cover every
                                // NotificationPersonalityTone; a new tone will not compile until
                                // it gets a branch here.
                                NotificationPersonalityTone.Gentle ->
                                    if (isSelected) SpendoToneColors.gentle else Color.White.copy(alpha = 0.2f)
                                NotificationPersonalityTone.Mentor ->
                                    if (isSelected) SpendoToneColors.friendly else Color.White.copy(alpha = 0.2f)
                                NotificationPersonalityTone.ChillFriend ->
                                    if (isSelected) SpendoColor.accentBlue else Color.White.copy(alpha = 0.2f)
                                NotificationPersonalityTone.Strict, NotificationPersonalityTone.Funny ->
                                    if (isSelected) SpendoColor.warningAmber else Color.White.copy(alpha = 0.2f)
                            }
                            // RoundedCornerShape(50) is 50 percent, so the 8 dp box is a circle.
                            // Selected tones get a filled dot and unselected ones an outline only.
                            Box(
                                modifier = Modifier
                                    .size(8.dp)
                                    .clip(RoundedCornerShape(50))
                                    .then(
                                        if (isSelected) Modifier.background(dotColor)
                                        else Modifier.border(1.dp, dotColor, RoundedCornerShape(50))
                                    )
                            )
                            // Selected label = accent colour. Unselected = muted, same family.
                            val labelColor = when {
                                // Unlike the dot colours above, this when ends in else, so a new
                                // tone silently gets the amber label. Keep both mappings in step
                                // when tones change.
                                !isSelected -> SpendoColor.textMuted
                                tone == NotificationPersonalityTone.Gentle   -> SpendoToneColors.gentle
                                tone == NotificationPersonalityTone.Mentor   -> SpendoToneColors.friendly
                                tone == NotificationPersonalityTone.ChillFriend -> SpendoColor.accentBlue
                                else -> SpendoColor.warningAmber
                            }
                            Text(
                                tone.displayName,
                                style = MaterialTheme.typography.bodySmall,
                                color = labelColor,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                                modifier = Modifier.weight(1f)
                            )
                        }
                        // A divider goes between rows but not after the last, e.g. five tones give
                        // four dividers.
                        if (index < NotificationPersonalityTone.values().size - 1) {
                            HorizontalDivider(color = SpendoColor.divider, thickness = 0.5.dp)
                        }
                    }
                }
            }

            // ── Section: Reminders ────────────────────────────────────────────

            item { SectionLabel("System Reminders") }
            item {
                // Each toggle writes both flags, so the stored pair always matches what is on
                // screen, even if one key was never written before. The other flag comes from the
                // current Compose state. apply() writes in the background.
                ReminderToggleRow(
                    label = "Morning affirmation (9:00 AM)",
                    checked = morningEnabled,
                    onCheckedChange = {
                        morningEnabled = it
                        context.getSharedPreferences("spendo_reminder_prefs", Context.MODE_PRIVATE).edit()
                            .putBoolean("morning_enabled", it)
                            .putBoolean("evening_enabled", eveningEnabled)
                            .apply()
                    }
                )
            }
            item {
                ReminderToggleRow(
                    label = "Evening check-in (9:00 PM)",
                    checked = eveningEnabled,
                    onCheckedChange = {
                        eveningEnabled = it
                        context.getSharedPreferences("spendo_reminder_prefs", Context.MODE_PRIVATE).edit()
                            .putBoolean("evening_enabled", it)
                            .putBoolean("morning_enabled", morningEnabled)
                            .apply()
                    }
                )
            }

            // The label flips once and stays flipped, but the button keeps firing a new test
            // notification on every press.
            item {
                SpendoGlassCard(
                    action = {
                        SpendoSecondaryButton(
                            text = if (testNotificationSent) "Notification Dispenched" else "Send Test",
                            onClick = {
                                NotificationHelper.fireTestNotification(context)
                                testNotificationSent = true
                            },
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text("System Log Pushes", color = SpendoColor.textPrimary, fontWeight = FontWeight.Medium, fontSize = 15.sp)
                            Text("Validate notification log mapping rules", color = SpendoColor.textSecondary, fontSize = 12.sp)
                        }
                        NotificationSlot(shadeLabel = "System Shade", size = 32.dp)
                    }
                }
            }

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
