/*
 * Draws a dark card row for the morning reminder, with a badge, a title and a description in a
 * weighted column beside a switch. The switch reads and writes the shared morningEnabled state. On
 * each toggle it hands the full reminder preference set to SpendoReminderScheduler, using the
 * current eveningEnabled value with fixed times. The badge colour and the switch position both
 * read morningEnabled, so a toggle updates both on the next recomposition.
 */
package com.solvodex.android.ui.spendo.screens

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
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

/**
 * Both toggle states belong to the caller. Only morningEnabled is written here; eveningEnabled is
 * only read, so the evening setting is sent again as it stands.
 */
internal class MorningReminderItem(
    private val morningEnabled: MutableState<Boolean>,
    context: Context,
    private val eveningEnabled: MutableState<Boolean>
) {
    private val context = context
    @Composable
    operator fun invoke(item: LazyItemScope) {
        SpendoDarkCard {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1f gives the text column all the width left after the switch is measured,
                // so long text wraps instead of pushing the switch off the row.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // The indicator is successGreen while morningEnabled is true and textMuted
                    // otherwise, so it follows the switch.
                    DotGridBadge(
                        text = "9:00 AM Daily",
                        indicatorColor = if (morningEnabled.value) SpendoColor.successGreen else SpendoColor.textMuted,
                        borderColor = Color(0xFF262626),
                        textColor = SpendoColor.cardDarkText
                    )
                    Text(
                        text = "Morning Review Reminder 🌤️",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold,
                        color = SpendoColor.cardDarkText
                    )
                    Text(
                        text = "Prompt to review yesterday's expenses and record any missing cash or UPI spending.",
                        fontSize = 12.sp,
                        color = SpendoColor.cardDarkTextSecondary
                    )
                }
                // The toggle sets the shared state first, then sends morning 9:00 and evening
                // 20:30 with both flags. For example, turning morning off while evening is on
                // sends morningEnabled false and eveningEnabled true with those same times. The
                // fixed 9:00 repeats the badge text, so changing one needs the other changed too.
                Switch(
                    checked = morningEnabled.value,
                    onCheckedChange = {
                        morningEnabled.value = it
                        SpendoReminderScheduler.updatePreferences(
                            context = context,
                            morningEnabled = it,
                            morningHour = 9,
                            morningMinute = 0,
                            eveningEnabled = eveningEnabled.value,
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
}
