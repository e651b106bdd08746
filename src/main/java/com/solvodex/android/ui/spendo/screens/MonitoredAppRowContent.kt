/*
 * Draws one monitored-app row, with the app name and package name stacked on the left and an
 * on/off switch on the right. The switch shows the item's isEnabled value. When it is flipped,
 * AppToggleHandler pairs the new state with the item's package name before calling onToggleApp.
 * Callers build an instance with the item and callback, then invoke it with a Box scope.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solvodex.android.ui.spendo.model.SpendoMonitoredAppItem
import com.solvodex.android.ui.spendo.theme.SpendoColor

internal class MonitoredAppRowContent(
    private val appItem: SpendoMonitoredAppItem,
    private val onToggleApp: (String, Boolean) -> Unit
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Weight 1f gives the text column all the width the switch leaves, so long names
            // shrink the text instead of pushing the switch off the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                Text(
                    text = appItem.appName,
                    color = SpendoColor.textPrimary,
                    style = MaterialTheme.typography.titleMedium
                )
                // The package name appears under the label in small monospace as a secondary
                // identifier.
                Text(
                    text = appItem.packageName,
                    color = SpendoColor.textSecondary,
                    fontFamily = FontFamily.Monospace,
                    fontSize = 10.sp
                )
            }
            // The switch is driven only by appItem.isEnabled, so it moves only after the caller
            // supplies an item whose flag has changed.
            Switch(
                checked = appItem.isEnabled,
                // Handler is kept across recompositions until the callback or the item changes
                onCheckedChange = remember(onToggleApp, appItem) { AppToggleHandler(onToggleApp, appItem) },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = SpendoColor.surface,
                    checkedTrackColor = SpendoColor.textPrimary,
                    uncheckedThumbColor = SpendoColor.textMuted,
                    uncheckedTrackColor = SpendoColor.surfaceVariant
                )
            )
        }
    }
}
