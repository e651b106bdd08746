package com.solvodex.android.ui.spendo.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Every getter reads LocalSpendoColors.current, so it can only be called during composition and
 * returns the nearest provided palette.
 */
object SpendoColor {
    // Backgrounds / surfaces - theme-aware
    val background: Color @Composable get() = LocalSpendoColors.current.background
    val surface: Color @Composable get() = LocalSpendoColors.current.surface
    val surfaceDark: Color @Composable get() = LocalSpendoColors.current.surfaceDark
    val surfaceVariant: Color @Composable get() = LocalSpendoColors.current.surfaceVariant
    val surfaceMuted: Color @Composable get() = LocalSpendoColors.current.surfaceMuted

    // Card dark surfaces
    val cardDark: Color @Composable get() = LocalSpendoColors.current.cardDark
    val cardDarkText: Color @Composable get() = LocalSpendoColors.current.cardDarkText
    val cardDarkTextSecondary: Color @Composable get() = LocalSpendoColors.current.cardDarkTextSecondary
    val cardDarkBorder: Color @Composable get() = LocalSpendoColors.current.cardDarkBorder

    val darkCardContainer: Color @Composable get() = LocalSpendoColors.current.darkCardContainer
    val darkTrack: Color @Composable get() = LocalSpendoColors.current.darkTrack

    // Dot pattern variants
    val dotPatternDark: Color @Composable get() = LocalSpendoColors.current.dotPattern
    /**
     * dotPatternLight reads the same dotPattern slot as dotPatternDark, so both give the active
     * palette's shade whatever their names say.
     */
    val dotPatternLight: Color @Composable get() = LocalSpendoColors.current.dotPattern

    // Text
    val textPrimary: Color @Composable get() = LocalSpendoColors.current.textPrimary
    val textSecondary: Color @Composable get() = LocalSpendoColors.current.textSecondary
    val textMuted: Color @Composable get() = LocalSpendoColors.current.textMuted
    val textInverse: Color @Composable get() = LocalSpendoColors.current.textInverse
    val textInverseMuted: Color @Composable get() = LocalSpendoColors.current.textInverseMuted

    // Accent red
    val accentRed = Color(0xFFD71921)
    /**
     * accentRed is fixed, but its foreground comes from the palette so text on it can differ per
     * theme.
     */
    val accentRedForeground: Color @Composable get() = LocalSpendoColors.current.accentRedForeground
    /**
     * Same RGB as accentRed with alpha 0x1A, which is 26/255, about 10.2%. It is fixed like
     * accentRed and does not change with the palette.
     */
    val accentRedSubtle = Color(0x1AD71921) // 10% alpha

    // Success / warning
    val successGreen: Color @Composable get() = LocalSpendoColors.current.successGreen
    val successGreenSubtle: Color @Composable get() = LocalSpendoColors.current.successGreenSubtle
    val warningAmber: Color @Composable get() = LocalSpendoColors.current.warningAmber

    // Other accents
    val primaryCyan: Color @Composable get() = LocalSpendoColors.current.primaryCyan
    val primaryPurple: Color @Composable get() = LocalSpendoColors.current.primaryPurple
    val accentBlue: Color @Composable get() = LocalSpendoColors.current.accentBlue

    // Border / divider
    val divider: Color @Composable get() = LocalSpendoColors.current.divider
    val borderSubtle: Color @Composable get() = LocalSpendoColors.current.borderSubtle

    val borderDark: Color @Composable get() = LocalSpendoColors.current.borderDark
}

/**
 * Spendo color palette.
 */

// ─── Light Mode Colors ──────────────────────────────────────────────

val lightSpendoColors =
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
        primaryCyan = Color(0xFF00838F),
        primaryPurple = Color(0xFF6A1B9A),
        accentBlue = Color(0xFF1565C0),
        // Borders & Dividers
        divider = Color(0xFFE5E7EB),
        borderSubtle = Color(0xFFD1D5DB),
    )

// ─── Dark Mode Colors ───────────────────────────────────────────────

val darkSpendoColors =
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
        primaryCyan = Color(0xFF4DD0E1),
        primaryPurple = Color(0xFFCE93D8),
        accentBlue = Color(0xFF64B5F6),
        // Borders & Dividers
        divider = Color(0xFF222222),
        borderSubtle = Color(0xFF262626),
    )

/**
 * Without a surrounding provider, readers get lightSpendoColors, so forgetting to provide
 * darkSpendoColors silently shows the light palette. Being static, swapping the provided value
 * recomposes the whole subtree under the provider rather than only the readers; that cost suits a
 * value that changes rarely, such as a light/dark switch. Neither palette sets borderDark, so both
 * share the data class default.
 */
val LocalSpendoColors = staticCompositionLocalOf { lightSpendoColors }
