/*
 * Draws a full-width header row with a back arrow button on the left and a two-line text block
 * beside it. Tapping the arrow only calls onNavigateBack, so the caller decides what going back
 * does.
 */
package com.solvodex.android.ui.common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solvodex.android.ui.theme.SlateTextSecondary

/**
 * Back arrow followed by a title and a smaller subtitle.
 */
@Composable
fun SolvoDexTopBar(
    title: String,
    subtitle: String,
    onNavigateBack: () -> Unit
) {
    // Vertical centring keeps the arrow level with the middle of the title and subtitle block.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon button supplies the touch target and ripple; the Icon inside has no click
        // handling of its own.
        IconButton(onClick = onNavigateBack) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                tint = MaterialTheme.colorScheme.onBackground
            )
        }
        Column {
            Text(
                text = title,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onBackground
            )
            // The subtitle uses the fixed SlateTextSecondary colour, while the title takes its
            // colour from the theme's colour scheme.
            Text(text = subtitle, style = MaterialTheme.typography.bodySmall, color = SlateTextSecondary)
        }
    }
}
