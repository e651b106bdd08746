/*
 * Draws a row with a bold title and a short description on the left and a switch on the right,
 * sized so the text column fills the leftover width. The class is a composable function with a
 * ColumnScope receiver, so it can be passed wherever column content is expected, such as a Card
 * body; the receiver itself is unused. The switch only displays isPausedState and never changes it
 * itself. A flip goes through PauseToggleHandler to the view model, and the switch moves only when
 * the caller recomposes this with a new isPausedState.
 */
package com.solvodex.android.ui.notification

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solvodex.android.ui.theme.CharcoalDark
import com.solvodex.android.ui.theme.LimeAccent
import com.solvodex.android.ui.theme.SlateTextSecondary

class PauseCardContent(
    private val isPausedState: Boolean,
    private val viewModel: MonitoredAppsViewModel?
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(receiver: ColumnScope) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the text whatever width the switch leaves, so a long description
            // wraps instead of pushing the switch out of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "Pause All Detection",
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "Temporarily suspend notification reading without resetting permissions.",
                    style = MaterialTheme.typography.bodySmall,
                    color = SlateTextSecondary
                )
            }
            // With a null viewModel the handler does nothing, so tapping leaves the switch at
            // isPausedState.
            Switch(
                checked = isPausedState,
                onCheckedChange = PauseToggleHandler(viewModel),
                colors = SwitchDefaults.colors(
                    checkedThumbColor = CharcoalDark,
                    checkedTrackColor = LimeAccent
                )
            )
        }
    }
}
