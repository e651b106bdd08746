/*
 * Shows a category string as small monospace text, styled the same as the bank label.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

private class CategoryLabel(
    private val category: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The string is shown as given, with no fallback when it is empty.
        Text(
            text = category,
            fontSize = 11.sp,
            fontFamily = FontFamily.Monospace,
        )
    }
}
