/*
 * Draws the settings screen: a fixed top bar above a scrolling list of labelled sections, plus a
 * profile edit dialog. The screen keeps no persistent data of its own. Current values arrive as
 * parameters, and every change leaves through callbacks: the theme callback, onUpdateProfile, or a
 * navigation lambda. The only local state is whether the dialog is shown and the three edit texts
 * that seed it. Each private section helper fills a card with SettingsNavRow rows and passes its
 * lambdas straight through.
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material.icons.outlined.AccountBalance
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.BrightnessAuto
import androidx.compose.material.icons.outlined.DarkMode
import androidx.compose.material.icons.outlined.ImportExport
import androidx.compose.material.icons.outlined.LightMode
import androidx.compose.material.icons.outlined.LocalFireDepartment
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Payments
import androidx.compose.material.icons.outlined.PieChart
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoTextField
import com.solvodex.android.ui.spendo.components.SpendoTopBar
import com.solvodex.android.ui.spendo.theme.SpendoColor
import com.solvodex.android.ui.spendo.theme.ThemeMode
import com.solvodex.android.util.CurrencyFormatter

/**
 * Money parameters are in paise, so the default dailyLimitPaise of 250000 is ₹2500, the same
 * figure as the limit field's placeholder. The navigation lambdas have no defaults, so every
 * caller must supply all nine.
 */
@Composable
fun SpendoSettingsScreen(
    currentThemeMode: ThemeMode = ThemeMode.SYSTEM,
    onThemeModeChange: (ThemeMode) -> Unit = {},
    userName: String = "User",
    monthlyIncomePaise: Long = 0L,
    incomeFrequency: String = "Monthly",
    dailyLimitPaise: Long = 250000L,
    onUpdateProfile: (name: String, incomePaise: Long, frequency: String, dailyLimitPaise: Long) -> Unit = { _, _, _, _ -> },
    onNavigateToSecurity: () -> Unit,
    onNavigateToBanks: () -> Unit,
    onNavigateToBudgets: () -> Unit,
    onNavigateToIncome: () -> Unit,
    onNavigateToStreaks: () -> Unit,
    onNavigateToAiConfig: () -> Unit,
    onNavigateToNotifications: () -> Unit,
    onNavigateToImportExport: () -> Unit,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // This is a plain remember, not a saveable one, so an open dialog closes if the activity is
    // recreated.
    var showEditProfileDialog by remember { mutableStateOf(false) }
    // Keyed on userName, so the field reseeds only when the caller passes a different name, for
    // example after a save. Text typed before Cancel is still there the next time the dialog
    // opens.
    var editName by remember(userName) { mutableStateOf(userName) }
    // Edit fields hold rupees, with paise as decimals; the stored amounts are in paise.
    var editSalaryText by remember(monthlyIncomePaise) {
        // A zero income shows an empty field so the placeholder appears. Paise are kept, so 8500050
        // is shown as "85000.5".
        mutableStateOf(if (monthlyIncomePaise > 0L) CurrencyFormatter.formatPaiseForInput(monthlyIncomePaise) else "")
    }
    // Unlike the salary field, there is no zero check, so the limit field always starts with the
    // formatted stored value.
    var editDailyLimitText by remember(dailyLimitPaise) {
        mutableStateOf(CurrencyFormatter.formatPaiseForInput(dailyLimitPaise))
    }

    // The top bar is measured first, and the list's fillMaxSize then takes only the height that is
    // left. So the bar stays put while the list scrolls.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(SpendoColor.background)
    ) {
        SpendoTopBar(
            title = "Settings",
            subtitle = "SYSTEM & PREFERENCES",
            onNavigateBack = onNavigateBack
        )

        // Every header and every card is its own item, so the 16.dp spacing also separates each
        // header from its card.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The 4.dp spacer adds to the 8.dp vertical padding and the 16.dp item gap, giving
            // extra room under the top bar.
            item {
                Spacer(Modifier.height(4.dp))
            }
            item {
                Text("PROFILE", style = MaterialTheme.typography.labelMedium, color = SpendoColor.textMuted)
            }
            // The edit callback only flips the dialog flag. The edit fields already hold text
            // seeded from the current parameters.
            item {
                ProfileSummary(
                    userName = userName,
                    monthlyIncomePaise = monthlyIncomePaise,
                    incomeFrequency = incomeFrequency,
                    dailyLimitPaise = dailyLimitPaise,
                    onEditProfile = { showEditProfileDialog = true }
                )
            }
            item {
                Text("APPEARANCE", style = MaterialTheme.typography.labelMedium, color = SpendoColor.textMuted)
            }
            // The theme choice is not stored here. The highlighted row changes only when the
            // caller passes a new currentThemeMode.
            item {
                ThemeSection(currentMode = currentThemeMode, onModeChange = onThemeModeChange)
            }
            item {
                Text("SECURITY", style = MaterialTheme.typography.labelMedium, color = SpendoColor.textMuted)
            }
            item {
                SecuritySection(onNavigateToSecurity = onNavigateToSecurity, onNavigateToBanks = onNavigateToBanks)
            }
            item {
                Text("AI & NOTIFICATIONS", style = MaterialTheme.typography.labelMedium, color = SpendoColor.textMuted)
            }
            item {
                AiSection(onNavigateToAiConfig = onNavigateToAiConfig, onNavigateToNotifications = onNavigateToNotifications)
            }
            item {
                Text("DATA", style = MaterialTheme.typography.labelMedium, color = SpendoColor.textMuted)
            }
            item {
                DataSection(
                    onNavigateToBudgets    = onNavigateToBudgets,
                    onNavigateToIncome     = onNavigateToIncome,
                    onNavigateToStreaks    = onNavigateToStreaks,
                    onNavigateToImportExport = onNavigateToImportExport
                )
            }
            item {
                Text("ABOUT", style = MaterialTheme.typography.labelMedium, color = SpendoColor.textMuted)
            }
            item {
                AboutCard()
            }
            item {
                Spacer(Modifier.height(24.dp))
            }
        }

        // AlertDialog opens in its own window, so where this block sits in the Column does not
        // affect the layout. Save does no range check, so a daily limit of "-5" is sent as -500.
        // The dialog is hidden only after onUpdateProfile returns.
        if (showEditProfileDialog) {
            // Save turns rupee text into paise by multiplying by 100 and rounding, so "85000"
            // becomes 8500000 and "2500.13" becomes 250013. A blank or unparseable salary saves as
            // 0, but an unparseable daily limit keeps the previous dailyLimitPaise. The frequency is
            // passed back unchanged because the dialog has no field for it, and the name is trimmed.
            AlertDialog(
                onDismissRequest = { showEditProfileDialog = false },
                confirmButton = {
                    TextButton(onClick = {
                        val salaryPaise = (editSalaryText.trim().toDoubleOrNull() ?: 0.0)
                            .let { Math.round(it * 100) }
                        val dailyPaise = (editDailyLimitText.trim().toDoubleOrNull()
                            ?: (dailyLimitPaise / 100.0)) * 100
                        onUpdateProfile(editName.trim(), salaryPaise, incomeFrequency, Math.round(dailyPaise))
                        showEditProfileDialog = false
                    }) {
                        Text("Save", color = SpendoColor.textPrimary)
                    }
                },
                dismissButton = {
                    TextButton(onClick = { showEditProfileDialog = false }) {
                        // Cancel and an outside tap only hide the dialog. They do not restore the
                        // edit texts.
                        Text("Cancel", color = SpendoColor.textSecondary)
                    }
                },
                title = { Text("Edit Profile", fontWeight = FontWeight.Bold, color = SpendoColor.textPrimary) },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        // The name is trimmed on save, so a name made only of spaces is sent as an
                        // empty string.
                        SpendoTextField(
                            value = editName,
                            onValueChange = { editName = it },
                            label = "Display Name",
                            placeholder = "Enter your name"
                        )
                        SpendoTextField(
                            value = editSalaryText,
                            onValueChange = { editSalaryText = it },
                            label = "Monthly Salary (₹, Private)",
                            placeholder = "e.g. 85000",
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                        )
                        SpendoTextField(
                            value = editDailyLimitText,
                            onValueChange = { editDailyLimitText = it },
                            label = "Daily Spending Limit (₹)",
                            placeholder = "e.g. 2500",
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                        )
                    }
                },
                containerColor = SpendoColor.surface
            )
        }
    }
}

/**
 * Builds one tappable row: an icon badge, a title and subtitle, and a trailing arrow. The whole
 * row's area runs onClick.
 */
@Composable
private fun SettingsNavRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    onClick: () -> Unit
) {
    // Order matters here. Clip comes before clickable, so the touch ripple is bounded by the
    // rounded corners. Padding comes after clickable, so the 12.dp inset is part of the touch
    // target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickable { onClick() }
            .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // weight(1f) gives the text block all the width left over by the arrow. Long titles are
        // cut short with an ellipsis instead of pushing the arrow off the row.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.weight(1f)) {
            // The icon has a null content description, so screen readers skip it and read the
            // row's text instead.
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(SpendoColor.surfaceVariant),
                contentAlignment = Alignment.Center
            ) { Icon(icon, null, tint = SpendoColor.textPrimary, modifier = Modifier.size(18.dp)) }
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // The title is held to one line and the subtitle to two, so every row stays within
                // a fixed maximum height.
                Text(title, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.SemiBold, color = SpendoColor.textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(subtitle, style = MaterialTheme.typography.bodyMedium, color = SpendoColor.textSecondary, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
        }
        // Because the arrow is auto-mirrored, it flips to point left in right-to-left layouts.
        Icon(Icons.AutoMirrored.Filled.ArrowForwardIos, null, tint = SpendoColor.textMuted, modifier = Modifier.size(14.dp))
    }
}

// One row per theme mode; the active one says so in its subtitle.
@Composable
private fun ThemeSection(currentMode: ThemeMode, onModeChange: (ThemeMode) -> Unit) {
    // The card padding is only 6.dp because each row adds its own 12.dp inset.
    SpendoCard(padding = 6.dp) {
        Column {
            // Rows appear in the order ThemeMode declares its entries.
            ThemeMode.entries.forEach { mode ->
                val icon = when (mode) {
                    // The when is an exhaustive expression, so adding a ThemeMode entry fails to
                    // compile until it is given an icon here.
                    ThemeMode.SYSTEM -> Icons.Outlined.BrightnessAuto
                    ThemeMode.LIGHT -> Icons.Outlined.LightMode
                    ThemeMode.DARK -> Icons.Outlined.DarkMode
                }
                // Tapping the mode that is already active still calls onModeChange with that same
                // mode.
                SettingsNavRow(icon, mode.title, if (mode == currentMode) "Active" else "Tap to apply") { onModeChange(mode) }
            }
        }
    }
}

/**
 * Groups the security and bank rows in one card. Both subtitles are fixed text and never reflect
 * the current settings.
 */
@Composable
private fun SecuritySection(onNavigateToSecurity: () -> Unit, onNavigateToBanks: () -> Unit) {
    SpendoCard(padding = 6.dp) {
        Column {
            SettingsNavRow(Icons.Outlined.Lock, "Security & App Lock", "Password, biometrics and auto-lock", onNavigateToSecurity)
            SettingsNavRow(Icons.Outlined.AccountBalance, "Banks & Accounts", "Linked accounts and balances", onNavigateToBanks)
        }
    }
}

/**
 * Groups the AI configuration and notification rows. Each tap only runs the matching navigation
 * lambda.
 */
@Composable
private fun AiSection(onNavigateToAiConfig: () -> Unit, onNavigateToNotifications: () -> Unit) {
    SpendoCard(padding = 6.dp) {
        Column {
            SettingsNavRow(Icons.Outlined.AutoAwesome, "AI Configuration", "Provider, model and API key", onNavigateToAiConfig)
            SettingsNavRow(Icons.Outlined.Notifications, "Notifications & Monitor", "Detection, monitored apps and reminders", onNavigateToNotifications)
        }
    }
}

/**
 * Groups the four data-related rows, each wired straight to the lambda passed in.
 */
@Composable
private fun DataSection(
    onNavigateToBudgets: () -> Unit,
    onNavigateToIncome: () -> Unit,
    onNavigateToStreaks: () -> Unit,
    onNavigateToImportExport: () -> Unit
) {
    // Rows appear in the card in the order they are declared below.
    SpendoCard(padding = 6.dp) {
        Column {
            SettingsNavRow(Icons.Outlined.PieChart, "Budget Management", "Daily and monthly limits", onNavigateToBudgets)
            SettingsNavRow(Icons.Outlined.Payments, "Income", "Salary and other income sources", onNavigateToIncome)
            SettingsNavRow(Icons.Outlined.LocalFireDepartment, "Streaks", "Logging streak and badges", onNavigateToStreaks)
            SettingsNavRow(Icons.Outlined.ImportExport, "Import & Export", "CSV backup of your transactions", onNavigateToImportExport)
        }
    }
}

/**
 * Shows a static card with no callbacks. It uses SpendoCard's default padding, unlike the 6.dp
 * used by the other sections.
 */
@Composable
private fun AboutCard() {
    SpendoCard {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("Spendo", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = SpendoColor.textPrimary)
            Text("Expenses, limits and balances, stored only on this device.", style = MaterialTheme.typography.bodyMedium, color = SpendoColor.textSecondary)
        }
    }
}
