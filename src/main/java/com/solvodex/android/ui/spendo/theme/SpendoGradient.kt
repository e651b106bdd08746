package com.solvodex.android.ui.spendo.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush

object SpendoGradient {
    /**
     * Runs from textPrimary to textSecondary, so it is dark in the light theme and light in the
     * dark theme; content on it reads well in the background colour.
     */
    val AnalyticsGradient: Brush
        @Composable get() = Brush.linearGradient(
            listOf(LocalSpendoColors.current.textPrimary, LocalSpendoColors.current.textSecondary)
        )
}
