package com.solvodex.android.ui.spendo.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Spendo color palette.
 */

// ─── Light Mode Colors ──────────────────────────────────────────────

val LightSpendoColors =
    SpendoColors(
        isDark = false,
        // Backgrounds
        background = Color(0xFFF2F2F2),
        surface = Color(0xFFFFFFFF),
        surfaceDark = Color(0xFF0E0E0E),
        surfaceVariant = Color(0xFFE5E7EB),
        surfaceMuted = Color(0xFFE0E0DC),
        // Cards
        cardDark = Color(0xFF0E0E0E),
        cardDarkText = Color(0xFFFFFFFF),
        cardDarkTextSecondary = Color(0xFFBBBBBB),
        cardDarkBorder = Color(0xFF222222),
        darkCardContainer = Color(0xFF1A1A1A),
        darkTrack = Color(0xFFCCCCCC),
        dotPattern = Color(0xFFCCCCCC),
        // Text
        textPrimary = Color(0xFF111111),
        textSecondary = Color(0xFF585A5A),
        textMuted = Color(0xFF888888),
        textInverse = Color(0xFFFFFFFF),
        textInverseMuted = Color(0xFFB0B0B0),
        // Accent Colors
        accentRed = Color(0xFFD71921),
        accentRedForeground = Color(0xFFC2141C),
        accentRedSubtle = Color(0x1AD71921),
        successGreen = Color(0xFF2E7D32),
        successGreenSubtle = Color(0x1A2E7D32),
        warningAmber = Color(0xFFB26A00),
        // Borders & Dividers
        divider = Color(0xFFE5E7EB),
        borderSubtle = Color(0xFFD1D5DB),
    )

// ─── Dark Mode Colors ───────────────────────────────────────────────

val DarkSpendoColors =
    SpendoColors(
        isDark = true,
        // Backgrounds
        background = Color(0xFF000000),
        surface = Color(0xFF0E0E0E),
        surfaceDark = Color(0xFF141414),
        surfaceVariant = Color(0xFF1A1A1A),
        surfaceMuted = Color(0xFF222222),
        // Cards
        cardDark = Color(0xFF121212),
        cardDarkText = Color(0xFFFFFFFF),
        cardDarkTextSecondary = Color(0xFF9E9E9E),
        cardDarkBorder = Color(0xFF262626),
        darkCardContainer = Color(0xFF161616),
        darkTrack = Color(0xFF2A2A2A),
        dotPattern = Color(0xFF333333),
        // Text
        textPrimary = Color(0xFFEDEDED),
        textSecondary = Color(0xFF8C8C8C),
        textMuted = Color(0xFF5A5A5A),
        textInverse = Color(0xFF000000),
        textInverseMuted = Color(0xFF444444),
        // Accent Colors
        accentRed = Color(0xFFD71921),
        accentRedForeground = Color(0xFFFF4438),
        accentRedSubtle = Color(0x26D71921),
        successGreen = Color(0xFF7BE38A),
        successGreenSubtle = Color(0x267BE38A),
        warningAmber = Color(0xFFF2C94C),
        // Borders & Dividers
        divider = Color(0xFF222222),
        borderSubtle = Color(0xFF262626),
    )

/**
 * Without a surrounding provider, readers get LightSpendoColors, so forgetting to provide
 * DarkSpendoColors silently shows the light palette. Being static, swapping the provided value
 * recomposes the whole subtree under the provider rather than only the readers; that cost suits a
 * value that changes rarely, such as a light/dark switch. Neither palette sets borderDark, so both
 * share the data class default.
 */
val LocalSpendoColors = staticCompositionLocalOf { LightSpendoColors }
