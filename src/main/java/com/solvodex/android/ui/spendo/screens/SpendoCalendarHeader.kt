/*
 * Draws the calendar screen's title row: an optional back button, then a small dot-matrix
 * "Timeline" label stacked over a bold "Calendar" heading. When onNavigateBack is null, the button
 * is left out and the titles start at the row's left edge.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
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
import androidx.compose.ui.unit.sp

import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.theme.SpendoColor

/**
 * Item content for the lazy list: call the instance with the item's LazyItemScope.
 */
internal class SpendoCalendarHeader(
    private val onNavigateBack: (() -> Unit)?,
) {

    @Composable
    operator fun invoke(item: LazyItemScope) {
        // spacedBy puts its 12dp only between children, so no gap is left when the back button is
        // absent.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The smart cast of the private val to non-null lets the callback be passed straight
            // to onClick, which runs it on each tap.
            if (onNavigateBack != null) {
                IconButton(
                    onClick = onNavigateBack,
                    modifier = Modifier.size(36.dp),
                ) {
                    // The auto-mirrored arrow flips under right-to-left layouts, and the 18dp icon
                    // sits centred in the 36dp button.
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Back",
                        tint = SpendoColor.textPrimary,
                        modifier = Modifier.size(18.dp),
                    )
                }
            }
            // The label and heading are left-aligned with a 3dp gap between them.
            Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.spacedBy(3.dp)) {
                DotMatrixText(
                    text = "Timeline",
                    color = SpendoColor.textSecondary,
                    fontSize = 11.sp,
                )
                Text(
                    text = "Calendar",
                    style = MaterialTheme.typography.headlineMedium,
                    color = SpendoColor.textPrimary,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
