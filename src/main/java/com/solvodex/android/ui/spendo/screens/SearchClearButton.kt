/*
 * Composable that shows a close icon button only while the search query in uiState is non-empty;
 * tapping it sends an empty string to onSearchChange.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.theme.SpendoColors

private class SearchClearButton(
    private val uiState: SpendoUiState,
    private val onSearchChange: (String) -> Unit,
    private val colors: SpendoColors
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // With an empty query nothing is emitted, so no button appears.
        if (uiState.searchQuery.isNotEmpty()) {
            IconButton(onClick = { onSearchChange("") }) {
                // The icon is 18 dp, tinted with the theme's secondary text colour, with a content
                // description for screen readers.
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Clear search",
                    modifier = Modifier.size(18.dp),
                    tint = colors.textSecondary
                )
            }
        }
    }
}
