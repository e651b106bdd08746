/*
 * Renders one lazy-list item about notification access, switching on
 * uiState.isNotificationAccessGranted. When access is granted, a dark card shows three fixed
 * label/value rows with thin dividers between them. Otherwise a padded card hosts
 * NotificationAccessCardContent, whose Grant button opens the system listener settings.
 * SpendoNotificationAccessItem keeps no state of its own and only reads the uiState and context it
 * was built with. So the card shown changes only when a newer SpendoUiState is passed in and the
 * item is composed again.
 */
package com.solvodex.android.ui.spendo.screens

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoDarkCard
import com.solvodex.android.ui.spendo.components.SpendoSecondaryButton
import com.solvodex.android.ui.spendo.theme.SpendoColor
import com.solvodex.android.ui.spendo.model.SpendoUiState

internal class SpendoNotificationAccessItem(
    private val uiState: SpendoUiState,
    private val context: Context
) {
    @Composable
    fun LazyItemScope.Content() {
        // The flag comes from the constructor's snapshot, so a permission change made while this
        // instance lives only shows once a fresh instance is composed.
        if (uiState.isNotificationAccessGranted) {
            SpendoDarkCard {
                // The card is a Box, so the rows need a Column to stack instead of overlapping.
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    DarkSettingsRow("Speed", "Sync on launch & resume")
                    // Dividers go only between rows, so three rows get two dividers, and spacedBy
                    // puts 10.dp on each side of every divider.
                    DarkSettingsDivider()
                    DarkSettingsRow("What is Read?", "Only financial transaction alerts")
                    DarkSettingsDivider()
                    DarkSettingsRow("Privacy", "Processed completely offline")
                }
            }
        } else {
            SpendoCard(padding = 16.dp) {
                // Content is a member extension on BoxScope, so apply supplies the instance while
                // SpendoCard's content lambda must supply the BoxScope receiver.
                NotificationAccessCardContent(context).apply { Content() }
            }
        }
    }
}

/**
 * Asks for notification access. The Grant button only opens the system listener settings; the new
 * permission state arrives through the screen's ON_RESUME refresh when the user comes back.
 */
internal class NotificationAccessCardContent(private val context: Context) {
    @Composable
    fun BoxScope.Content() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the text column all width left after the button, so the button
            // keeps its natural size at the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text("Notification Listener", color = SpendoColor.textPrimary, fontWeight = FontWeight.Medium, fontSize = 15.sp)
                Text("Tap to grant permissions", color = SpendoColor.textSecondary, fontSize = 12.sp)
            }
            SpendoSecondaryButton(
                text = "Grant",
                onClick = { context.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)) },
                modifier = Modifier.height(32.dp)
            )
        }
    }
}

// A label and its value on one line of a dark card.
@Composable
private fun DarkSettingsRow(label: String, value: String) {
    // SpaceBetween on full width pins the label to the start and the value to the end, whatever
    // their lengths.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = SpendoColor.cardDarkTextSecondary, fontSize = 12.sp)
        Text(value, color = SpendoColor.cardDarkText, fontSize = 12.sp, fontWeight = FontWeight.Medium)
    }
}

@Composable
private fun DarkSettingsDivider() {
    // The line is just a 1.dp-tall full-width Box painted with the border colour.
    Box(Modifier.fillMaxWidth().height(1.dp).background(SpendoColor.cardDarkBorder))
}
