/*
 * Lays out its four parts top to bottom in a full-width column, with 10 dp gaps and generous
 * padding. It keeps no state, so it redraws purely from its arguments.
 */
package com.solvodex.android.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.solvodex.android.ui.theme.CharcoalDark
import com.solvodex.android.ui.theme.LimeAccent
import com.solvodex.android.ui.theme.SlateTextMuted
import com.solvodex.android.ui.theme.SlateTextSecondary

/**
 * Centred placeholder for an empty list: icon, title, message and one action button.
 */
@Composable
fun EmptyStateView(
    title: String,
    message: String,
    icon: ImageVector,
    actionLabel: String,
    onAction: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 40.dp, horizontal = 24.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon has no content description, so accessibility services skip it and leave the
        // title and message to carry the meaning. Its muted tint keeps it behind the text.
        Icon(imageVector = icon, contentDescription = null, tint = SlateTextMuted, modifier = Modifier.size(48.dp))
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onSurface
        )
        // TextAlign.Center matters only when the message wraps, because the column already centres
        // each child as a whole.
        Text(
            text = message,
            style = MaterialTheme.typography.bodySmall,
            color = SlateTextSecondary,
            textAlign = TextAlign.Center
        )
        // The button uses the same lime-on-charcoal colours as the Save Budget button and passes
        // onAction through unchanged.
        Button(
            onClick = onAction,
            colors = ButtonDefaults.buttonColors(containerColor = LimeAccent, contentColor = CharcoalDark)
        ) {
            Text(actionLabel)
        }
    }
}
