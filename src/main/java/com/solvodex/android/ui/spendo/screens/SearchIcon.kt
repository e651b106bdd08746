/*
 * Composable that draws the standard search icon, tinted with the theme's secondary text colour
 * and described as "Search" for screen readers; it has no click action.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.solvodex.android.ui.spendo.theme.SpendoColors

private class SearchIcon(private val colors: SpendoColors) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = "Search",
            tint = colors.textSecondary
        )
    }
}
