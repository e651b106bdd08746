/*
 * Renders a dark card with the evening reminder's status badge, title and description next to a
 * toggle switch. Flipping the switch writes the new value into the evening state and then at once
 * sends both reminder flags to SpendoReminderScheduler.updatePreferences, along with fixed times.
 * The caller owns both MutableState values. This composable reads the morning flag and writes only
 * the evening one, so the morning setting it sends is whatever the caller's state holds at that
 * moment.
 */
package com.solvodex.android.ui.spendo.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.notification.SpendoReminderScheduler
import com.solvodex.android.ui.spendo.components.DotGridBadge
import com.solvodex.android.ui.spendo.components.SpendoDarkCard
import com.solvodex.android.ui.spendo.theme.SpendoColor

@Composable
internal fun EveningReminderItem(
    context: Context,
    morningEnabled: MutableState<Boolean>,
    eveningEnabled: MutableState<Boolean>
) {
    SpendoDarkCard {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the text column take all the width the switch leaves free, which
            // keeps the switch at the right edge even when the description wraps.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                DotGridBadge(
                    text = "8:30 PM Daily",
                    indicatorColor = if (eveningEnabled.value) {
                        SpendoColor.successGreen
                    } else {
                        SpendoColor.textMuted
                    },
                    borderColor = Color(0xFF262626),
                    textColor = SpendoColor.cardDarkText
                )
                Text(
                    "Evening Logging Reminder 🌙",
                    color = SpendoColor.cardDarkText,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    "Encourage logging today's outlays before you call it a day.",
                    color = SpendoColor.cardDarkTextSecondary,
                    fontSize = 12.sp
                )
            }
            Switch(
                checked = eveningEnabled.value,
                onCheckedChange = {
                    eveningEnabled.value = it
                    SpendoReminderScheduler.updatePreferences(
                        context = context,
                        morningEnabled = morningEnabled.value,
                        morningHour = 9,
                        morningMinute = 0,
                        eveningEnabled = it,
                        eveningHour = 20,
                        eveningMinute = 30
                    )
                },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = SpendoColor.surface,
                    checkedTrackColor = SpendoColor.successGreen,
                    uncheckedThumbColor = SpendoColor.textMuted,
                    uncheckedTrackColor = Color(0xFF333333)
                )
            )
        }
    }
}
