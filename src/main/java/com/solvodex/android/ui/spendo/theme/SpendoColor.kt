package com.solvodex.android.ui.spendo.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Every getter reads LocalSpendoColors.current, so it can only be called during composition and
 * returns the nearest provided palette.
 */
object SpendoColor {
    // Backgrounds / surfaces - theme-aware
    val Background: Color @Composable get() = LocalSpendoColors.current.background
    val Surface: Color @Composable get() = LocalSpendoColors.current.surface
    val SurfaceDark: Color @Composable get() = LocalSpendoColors.current.surfaceDark
    val SurfaceVariant: Color @Composable get() = LocalSpendoColors.current.surfaceVariant
    val SurfaceMuted: Color @Composable get() = LocalSpendoColors.current.surfaceMuted

    // Card dark surfaces
    val CardDark: Color @Composable get() = LocalSpendoColors.current.cardDark
    val CardDarkText: Color @Composable get() = LocalSpendoColors.current.cardDarkText
    val CardDarkTextSecondary: Color @Composable get() = LocalSpendoColors.current.cardDarkTextSecondary
    val CardDarkBorder: Color @Composable get() = LocalSpendoColors.current.cardDarkBorder

    val DarkCardContainer: Color @Composable get() = LocalSpendoColors.current.darkCardContainer
    val DarkTrack: Color @Composable get() = LocalSpendoColors.current.darkTrack

    // Dot pattern variants
    val DotPatternDark: Color @Composable get() = LocalSpendoColors.current.dotPattern
    /**
     * DotPatternLight reads the same dotPattern slot as DotPatternDark, so both give the active
     * palette's shade whatever their names say.
     */
    val DotPatternLight: Color @Composable get() = LocalSpendoColors.current.dotPattern

    // Text
    val TextPrimary: Color @Composable get() = LocalSpendoColors.current.textPrimary
    val TextSecondary: Color @Composable get() = LocalSpendoColors.current.textSecondary
    val TextMuted: Color @Composable get() = LocalSpendoColors.current.textMuted
    val TextInverse: Color @Composable get() = LocalSpendoColors.current.textInverse
    val TextInverseMuted: Color @Composable get() = LocalSpendoColors.current.textInverseMuted

    // Accent red
    val AccentRed = Color(0xFFD71921)
    /**
     * AccentRed is fixed, but its foreground comes from the palette so text on it can differ per
     * theme.
     */
    val AccentRedForeground: Color @Composable get() = LocalSpendoColors.current.accentRedForeground
    /**
     * Same RGB as AccentRed with alpha 0x1A, which is 26/255, about 10.2%. It is fixed like
     * AccentRed and does not change with the palette.
     */
    val AccentRedSubtle = Color(0x1AD71921) // 10% alpha

    // Success / warning
    val SuccessGreen: Color @Composable get() = LocalSpendoColors.current.successGreen
    val SuccessGreenSubtle: Color @Composable get() = LocalSpendoColors.current.successGreenSubtle
    val WarningAmber: Color @Composable get() = LocalSpendoColors.current.warningAmber

    // Border / divider
    val Divider: Color @Composable get() = LocalSpendoColors.current.divider
    val BorderSubtle: Color @Composable get() = LocalSpendoColors.current.borderSubtle

    val BorderDark: Color @Composable get() = LocalSpendoColors.current.borderDark
}
