/*
 * Renders a titled row of equally wide chips for choosing the notification personality tone. The
 * chip highlight comes only from uiState.notificationTone, and a tap only calls onToneChange. So
 * the highlight moves only when the caller supplies a state with the new tone.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.notification.NotificationPersonalityTone
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.theme.SpendoColor

/**
 * Stateless: a tap on the already selected chip still calls onToneChange with that same tone.
 */
@Composable
internal fun SpendoToneSelector(
    uiState: SpendoUiState,
    onToneChange: (NotificationPersonalityTone) -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("Alert Personality", color = SpendoColor.textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        Text("Choose the communication style for transaction alerts and queue review reminders.", color = SpendoColor.textSecondary, fontSize = 12.sp)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // The pairs set both the left-to-right order and the label of each chip. If
            // notificationTone equals none of the three listed tones, no chip is highlighted.
            listOf(
                NotificationPersonalityTone.WITTY to "Witty \uD83D\uDCA1",
                NotificationPersonalityTone.FRIENDLY to "Friendly \uD83D\uDC4B",
                NotificationPersonalityTone.MINIMAL to "Minimal \u23F1\uFE0F"
            ).forEach { (tone, label) ->
                val isSelected = uiState.notificationTone == tone
                // weight(1f) splits the row width, after the 8dp gaps, evenly among the chips.
                // clip precedes background and clickable so the fill and the press ripple follow
                // the rounded corners. padding follows clickable, so the padded area also responds
                // to taps.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(if (isSelected) SpendoColor.textPrimary else SpendoColor.surface)
                        .border(1.dp, if (isSelected) SpendoColor.textPrimary else SpendoColor.divider, RoundedCornerShape(8.dp))
                        .clickable { onToneChange(tone) }
                        .padding(vertical = 10.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // A selected chip inverts its colours: a textPrimary fill with
                    // background-coloured bold text keeps the label readable against the filled
                    // chip.
                    Text(
                        label,
                        color = if (isSelected) SpendoColor.background else SpendoColor.textPrimary,
                        fontSize = 12.sp,
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                    )
                }
            }
        }
    }
}
