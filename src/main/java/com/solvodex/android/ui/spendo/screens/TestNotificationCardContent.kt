/*
 * Lays out the test-notification card body, with a weighted text column on the left and a "Test
 * Now" button on the right. The title's wording and colour depend on testNotificationSent, the
 * same MutableState that TestNotificationButtonAction sets to true on click. The caller owns that
 * state and hands one instance to both, so a tap both posts the notification and changes the
 * label.
 */
package com.solvodex.android.ui.spendo.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.components.SpendoOutlinedButton
import com.solvodex.android.ui.spendo.theme.SpendoColor

internal class TestNotificationCardContent(
    private val testNotificationSent: MutableState<Boolean>,
    private val context: Context
) {
    @Composable
    fun BoxScope.Content() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Reading .value during composition subscribes this scope, so a write of true
                // recomposes it and swaps the title to the green "Test Notification Dispatched!".
                val sentState = testNotificationSent.value
                Text(
                    text = if (sentState) "Test Notification Dispatched!" else "Test Reminder Notification",
                    color = if (sentState) SpendoColor.successGreen else SpendoColor.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall
                )
                Text(
                    text = "Verify sound, banner, and quick-add actions immediately.",
                    color = SpendoColor.textSecondary,
                    fontSize = 12.sp
                )
            }
            SpendoOutlinedButton(
                text = "Test Now",
                onClick = TestNotificationButtonAction(context, testNotificationSent)
            )
        }
    }
}
