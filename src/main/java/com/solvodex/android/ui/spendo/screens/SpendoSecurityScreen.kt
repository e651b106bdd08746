/*
 * Renders a settings screen for app locking that reads every displayed value from SpendoUiState
 * and reports each user action through a callback instead of changing that state itself. The
 * caller owns the settings, so a toggled switch or a chosen duration only appears after the caller
 * passes in an updated uiState. The only local state is a flag that opens a dialog of auto-lock
 * choices. Picking a choice sends its label string to onAutoLockChange and closes the dialog. A
 * fixed top bar sits above a scrolling column of cards.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Fingerprint
import androidx.compose.material.icons.outlined.Key
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoDarkCard
import com.solvodex.android.ui.spendo.components.SpendoOutlinedButton
import com.solvodex.android.ui.spendo.components.SpendoTopBar
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.theme.SpendoColor

/**
 * onToggleBiometric and onToggleBalanceConceal receive the new checked value the switch asks for.
 * onAutoLockChange receives one of the three literal labels from the dialog. Those same strings
 * are compared with uiState.autoLockDuration to bold the current choice, so the stored value must
 * match a label exactly to be highlighted.
 */
@Composable
fun SpendoSecurityScreen(
    uiState: SpendoUiState,
    onToggleBiometric: (Boolean) -> Unit,
    onAutoLockChange: (String) -> Unit,
    onToggleBalanceConceal: (Boolean) -> Unit,
    onNavigateToChangePassword: () -> Unit,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The flag is held with remember rather than rememberSaveable, so it survives recomposition
    // but resets to false when the activity is recreated. An open dialog therefore closes on
    // rotation.
    var showAutoLockDialog by remember { mutableStateOf(false) }

    // The top bar sits in this outer column, outside the scrolling one below, so it stays pinned
    // while the cards scroll.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(SpendoColor.background)
    ) {
        SpendoTopBar(
            title = "Security & App Lock",
            subtitle = "VAULT PROTECTION",
            onNavigateBack = onNavigateBack
        )

        // verticalScroll comes before padding, so the padding lies inside the scrolled content.
        // Cards are separated by 16dp.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {

            // ── Hero banner ────────────────────────────────────────────
            SpendoDarkCard {
                // Top alignment keeps the key icon level with the first line of the multi-line
                // warning rather than centred on the whole block.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Icon(Icons.Outlined.Key, null, tint = SpendoColor.textSecondary, modifier = Modifier.size(20.dp))
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The theme's titleLarge is copied with a 28sp line height and normal
                        // weight so the long quoted warning wraps with even spacing.
                        Text(
                            "\"If you forget your password, ALL financial data in this app will PERMANENTLY ERASE.\"",
                            color = Color.White,
                            style = MaterialTheme.typography.titleLarge.copy(lineHeight = 28.sp),
                            fontWeight = FontWeight.Normal
                        )
                        Text(
                            "Save your password securely. Consider storing it in a trusted external password manager.",
                            color = Color.White.copy(alpha = 0.7f),
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }

            // ── App password ───────────────────────────────────────────
            SpendoCard(padding = 18.dp) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives this row whatever width the button leaves, so long status
                    // text wraps instead of pushing the button off the card's right edge.
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier
                                .size(36.dp)
                                .clip(CircleShape)
                                .background(SpendoColor.surfaceVariant),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(Icons.Outlined.Lock, null, tint = SpendoColor.textPrimary, modifier = Modifier.size(18.dp))
                        }
                        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            Text("App Security Password", color = SpendoColor.textPrimary, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                            // The wording and the colour both switch on hasCustomPassword: the
                            // success green goes with the custom-password text and the red
                            // foreground with the other.
                            Text(
                                if (uiState.hasCustomPassword) "Active • Custom password configured" else "Default password (4892) in use",
                                color = if (uiState.hasCustomPassword) SpendoColor.successGreen else SpendoColor.accentRedForeground,
                                fontSize = 12.sp
                            )
                        }
                    }
                    // Only the label differs between the two states. Both "Change" and "Set" call
                    // the same navigation callback.
                    SpendoOutlinedButton(
                        text = if (uiState.hasCustomPassword) "Change" else "Set",
                        onClick = onNavigateToChangePassword,
                        height = 36.dp
                    )
                }
            }

            // ── Biometric ──────────────────────────────────────────────
            SpendoCard(padding = 18.dp) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier
                                .size(36.dp)
                                .clip(CircleShape)
                                .background(SpendoColor.surfaceVariant),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(Icons.Outlined.Fingerprint, null, tint = SpendoColor.textPrimary, modifier = Modifier.size(18.dp))
                        }
                        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            Text("Biometric Unlock", color = SpendoColor.textPrimary, style = MaterialTheme.typography.titleMedium)
                            Text("Use fingerprint or face recognition", color = SpendoColor.textSecondary, fontSize = 12.sp)
                        }
                    }
                    // The switch is controlled. checked comes from uiState, and a tap only calls
                    // onToggleBiometric with the opposite value. If the caller does not update
                    // isBiometricEnabled, the switch snaps back on the next recomposition.
                    Switch(
                        checked = uiState.isBiometricEnabled,
                        onCheckedChange = onToggleBiometric,
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = SpendoColor.surface,
                            checkedTrackColor = SpendoColor.textPrimary,
                            uncheckedTrackColor = SpendoColor.surfaceVariant,
                            uncheckedThumbColor = SpendoColor.textMuted
                        )
                    )
                }
            }

            // ── Auto-lock ──────────────────────────────────────────────
            SpendoCard(padding = 18.dp, onClick = { showAutoLockDialog = true }) {
                // The whole card is the tap target, because the onClick passed to this SpendoCard
                // sets showAutoLockDialog to true.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Box(modifier = Modifier.size(36.dp).clip(CircleShape).background(SpendoColor.surfaceVariant), contentAlignment = Alignment.Center) {
                            Icon(Icons.Outlined.Timer, null, tint = SpendoColor.textPrimary, modifier = Modifier.size(18.dp))
                        }
                        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            Text("Auto-Lock Duration", color = SpendoColor.textPrimary, style = MaterialTheme.typography.titleMedium)
                            // The stored string is shown as is. For example, "After 1 minute"
                            // renders as "Lock app when inactive: After 1 minute".
                            Text("Lock app when inactive: ${uiState.autoLockDuration}", color = SpendoColor.textSecondary, fontSize = 12.sp)
                        }
                    }
                    // This is a visual cue with no handler of its own. The tap is handled by the
                    // enclosing card.
                    Text("CHANGE", color = SpendoColor.accentRed, fontSize = 11.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace)
                }
            }

            // ── Conceal Balances ───────────────────────────────────────
            SpendoCard(padding = 18.dp) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // As in the password card, weight(1f) keeps the switch at its natural width at
                    // the trailing edge.
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier
                                .size(36.dp)
                                .clip(CircleShape)
                                .background(SpendoColor.surfaceVariant),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(Icons.Outlined.Shield, null, tint = SpendoColor.textPrimary, modifier = Modifier.size(18.dp))
                        }
                        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            Text("Conceal Balances by Default", color = SpendoColor.textPrimary, style = MaterialTheme.typography.titleMedium)
                            Text("Always show ₹•••••• until unlocked", color = SpendoColor.textSecondary, fontSize = 12.sp)
                        }
                    }
                    // This is the same controlled pattern: the switch shows
                    // isBalanceConcealProtected and only reports the requested value to
                    // onToggleBalanceConceal.
                    Switch(
                        checked = uiState.isBalanceConcealProtected,
                        onCheckedChange = onToggleBalanceConceal,
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = SpendoColor.surface,
                            checkedTrackColor = SpendoColor.textPrimary,
                            uncheckedTrackColor = SpendoColor.surfaceVariant,
                            uncheckedThumbColor = SpendoColor.textMuted
                        )
                    )
                }
            }

            // This adds bottom room after the last card, on top of the 16dp gap from spacedBy, so
            // the final card scrolls clear of the screen edge.
            Spacer(Modifier.height(24.dp))
        }
    }

    // ── Auto-lock duration dialog ──────────────────────────────────────
    if (showAutoLockDialog) {
        // The dialog is declared after the outer Column but is shown as a separate dialog window,
        // not inside that layout. confirmButton is an empty lambda, so the ways to close it are
        // picking an option or a dismiss request such as back or an outside tap. Each of these
        // clears the flag.
        AlertDialog(
            onDismissRequest = { showAutoLockDialog = false },
            confirmButton = {},
            title = { Text("Auto-Lock Duration") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each label is both the text shown and the value sent. Tapping "After 5
                    // minutes" calls onAutoLockChange("After 5 minutes") and then hides the
                    // dialog. If uiState.autoLockDuration holds a string not in this list, no
                    // option is bold. Because clickable comes before padding, the 4dp vertical
                    // padding is part of the touch area.
                    listOf("Immediately", "After 1 minute", "After 5 minutes").forEach { option ->
                        Text(
                            "• $option",
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onAutoLockChange(option); showAutoLockDialog = false }
                                .padding(vertical = 4.dp),
                            fontSize = 14.sp,
                            fontWeight = if (uiState.autoLockDuration == option) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                }
            },
            shape = RoundedCornerShape(20.dp),
            containerColor = SpendoColor.surface
        )
    }
}
