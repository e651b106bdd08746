/*
 * Lays out a screen header as one row: a back button, a title block that takes the leftover width,
 * then whatever the caller puts in the trailing slot. That slot runs in the row's RowScope, so its
 * content can use row modifiers such as weight, and SpendoAiChatScreen places its clear-chat
 * button there.
 */
package com.solvodex.android.ui.spendo.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.theme.SpendoColor

/**
 * Back arrow, an optional small monospace label above the title, and optional trailing content
 * at the end of the row.
 */
@Composable
fun SpendoTopBar(
    title: String,
    onNavigateBack: () -> Unit,
    subtitle: String? = null,
    trailingContent: @Composable RowScope.() -> Unit = {}
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The button only calls onNavigateBack; what going back does is left to the caller.
        IconButton(onClick = onNavigateBack, content = navigateBackIcon)
        // The weight pushes the trailing content to the end of the row.
        Column(modifier = Modifier.weight(1f)) {
            // A null subtitle leaves out the label line entirely, so the title sits at the top of
            // the column instead of under a blank gap.
            if (subtitle != null) {
                DotMatrixText(text = subtitle, fontSize = 10.sp, color = SpendoColor.textMuted)
            }
            Text(
                text = title,
                color = SpendoColor.textPrimary,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold
            )
        }
        // It is drawn after the weighted column, so it lands at the row's end; the default empty
        // lambda leaves nothing there.
        trailingContent()
    }
}
