package com.solvodex.android.ui.spendo.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/**
 * Access Spendo custom colors via: `SpendoTheme.colors.textPrimary`
 */
object SpendoTheme {
    /**
     * Returns the nearest provided palette, or LightSpendoColors when none is provided.
     */
    val colors: SpendoColors
        @Composable
        @ReadOnlyComposable
        get() = LocalSpendoColors.current
}
