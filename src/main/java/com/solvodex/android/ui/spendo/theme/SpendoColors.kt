package com.solvodex.android.ui.spendo.theme

import androidx.compose.ui.graphics.Color

/**
 * Custom color scheme with Spendo-specific semantics.
 * Access via [SpendoTheme.colors].
 */
data class SpendoColors(
    val isDark: Boolean,
    // ─── Backgrounds ──────────────────────────────────────────────
    val background: Color,
    val surface: Color,
    val surfaceDark: Color,
    val surfaceVariant: Color,
    val surfaceMuted: Color,
    // ─── Cards ────────────────────────────────────────────────────
    val cardDark: Color,
    val cardDarkText: Color,
    val cardDarkTextSecondary: Color,
    val cardDarkBorder: Color,
    val darkCardContainer: Color,
    val darkTrack: Color,
    val dotPattern: Color,
    // ─── Text ─────────────────────────────────────────────────────
    val textPrimary: Color,
    val textSecondary: Color,
    val textMuted: Color,
    val textInverse: Color,
    val textInverseMuted: Color,
    // ─── Accent Colors ────────────────────────────────────────────
    val accentRed: Color = Color(0xFFD71921),
    val accentRedForeground: Color,
    val accentRedSubtle: Color = Color(0x1AD71921),
    val successGreen: Color,
    val successGreenSubtle: Color,
    val warningAmber: Color = Color(0xFFFFB703),
    val primaryCyan: Color,
    val primaryPurple: Color,
    val accentBlue: Color,
    // ─── Borders & Dividers ───────────────────────────────────────
    val divider: Color,
    val borderSubtle: Color,
    val borderDark: Color = Color(0xFF2C2C2C),
)
