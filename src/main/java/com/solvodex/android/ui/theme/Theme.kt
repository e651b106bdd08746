/*
 * Wraps content in a Material 3 dark colour scheme built from the palette in Color.kt.
 */
package com.solvodex.android.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Roles not named here keep darkColorScheme's default values.
 */
private val SolvoDexColorScheme = darkColorScheme(
    primary = LimeAccent,
    onPrimary = CharcoalDark,
    background = CharcoalDark,
    onBackground = SlateTextPrimary,
    surface = CharcoalSurface,
    onSurface = SlateTextPrimary,
    surfaceVariant = CharcoalBorderSubtle,
    onSurfaceVariant = SlateTextSecondary,
    outline = CharcoalBorder,
    error = DebitRed,
)

/**
 * The older shell's dark theme: charcoal surfaces with the lime accent as primary.
 */
@Composable
fun SolvoDexTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = SolvoDexColorScheme, content = content)
}
