/*
 * Selects a light or dark palette and provides it to composable content together with a matching
 * Material 3 color scheme, shapes and typography. The SpendoTheme composable resolves darkTheme
 * from themeMode, then uses that one flag to pick both the SpendoColors palette and the
 * ColorScheme built from it. The palette is exposed through LocalSpendoColors, and
 * SpendoTheme.colors reads it back. MaterialTheme then carries the color scheme, SpendoShapes and
 * SpendoTypography.
 */
package com.solvodex.android.ui.spendo.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Access Spendo custom colors via: `SpendoTheme.colors.textPrimary`
 */
object SpendoTheme {
    /**
     * Returns the nearest provided palette, or lightSpendoColors when none is provided.
     */
    val colors: SpendoColors
        /**
         * Must be read from composable code, because the value comes from the composition local.
         */
        @Composable
        @ReadOnlyComposable
        get() = LocalSpendoColors.current
}

/**
 * Derives Material roles from the light palette; roles not passed here keep the library defaults.
 */
private val SpendoLightColorScheme = lightColorScheme(
    primary = lightSpendoColors.textPrimary,
    onPrimary = lightSpendoColors.surface,
    primaryContainer = lightSpendoColors.surfaceDark,
    onPrimaryContainer = lightSpendoColors.textInverse,
    secondary = lightSpendoColors.textSecondary,
    onSecondary = lightSpendoColors.textPrimary,
    background = lightSpendoColors.background,
    onBackground = lightSpendoColors.textPrimary,
    surface = lightSpendoColors.surface,
    onSurface = lightSpendoColors.textPrimary,
    surfaceVariant = lightSpendoColors.surfaceVariant,
    onSurfaceVariant = lightSpendoColors.textSecondary,
    error = lightSpendoColors.accentRed,
    onError = lightSpendoColors.surface,
    outline = lightSpendoColors.divider
)

/**
 * Mirrors the light mapping, except onPrimaryContainer uses textPrimary here where the light
 * scheme uses textInverse.
 */
private val SpendoDarkColorScheme = darkColorScheme(
    primary = darkSpendoColors.textPrimary,
    onPrimary = darkSpendoColors.surface,
    primaryContainer = darkSpendoColors.surfaceDark,
    onPrimaryContainer = darkSpendoColors.textPrimary,
    secondary = darkSpendoColors.textSecondary,
    onSecondary = darkSpendoColors.textPrimary,
    background = darkSpendoColors.background,
    onBackground = darkSpendoColors.textPrimary,
    surface = darkSpendoColors.surface,
    onSurface = darkSpendoColors.textPrimary,
    surfaceVariant = darkSpendoColors.surfaceVariant,
    onSurfaceVariant = darkSpendoColors.textSecondary,
    error = darkSpendoColors.accentRed,
    onError = darkSpendoColors.surface,
    outline = darkSpendoColors.divider
)

/**
 * Corner radii grow from small to extraLarge: 8, 16, 22 and 28 dp.
 */
val SpendoShapes = Shapes(
    small = RoundedCornerShape(8.dp),
    medium = RoundedCornerShape(16.dp),
    large = RoundedCornerShape(22.dp),
    extraLarge = RoundedCornerShape(28.dp)
)

/**
 * Roles not set here keep the Typography defaults. The display and headline roles use negative
 * letter spacing, and labelSmall is the only monospace role.
 */
val SpendoTypography = Typography(
    displayLarge = TextStyle(
        fontSize = 38.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.SansSerif,
        letterSpacing = (-1).sp,
        lineHeight = 44.sp
    ),
    displayMedium = TextStyle(
        fontSize = 28.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.SansSerif,
        letterSpacing = (-0.5).sp,
        lineHeight = 34.sp
    ),
    headlineMedium = TextStyle(
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.SansSerif,
        letterSpacing = (-0.2).sp,
        lineHeight = 28.sp
    ),
    titleLarge = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = FontFamily.SansSerif,
        lineHeight = 24.sp
    ),
    titleMedium = TextStyle(
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = FontFamily.SansSerif,
        lineHeight = 20.sp
    ),
    bodyLarge = TextStyle(
        fontSize = 15.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.SansSerif,
        lineHeight = 22.sp
    ),
    bodyMedium = TextStyle(
        fontSize = 13.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.SansSerif,
        lineHeight = 18.sp
    ),
    labelLarge = TextStyle(
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = FontFamily.SansSerif,
        letterSpacing = 0.5.sp,
        lineHeight = 16.sp
    ),
    labelSmall = TextStyle(
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Monospace,
        letterSpacing = 1.sp,
        lineHeight = 14.sp
    )
)

/**
 * Named styles read as SpendoTypography.SectionTitle, .Subtitle and .Caption; each is one of the
 * Material roles above.
 */
val Typography.SectionTitle: TextStyle get() = titleLarge
/**
 * Resolves against whichever Typography receiver it is called on, so
 * MaterialTheme.typography.Subtitle follows the active theme.
 */
val Typography.Subtitle: TextStyle get() = titleMedium
val Typography.Caption: TextStyle get() = bodyMedium

/**
 * A caller that passes darkTheme directly overrides themeMode, because the when expression below
 * is only a default value.
 */
@Composable
fun SpendoTheme(
    themeMode: ThemeMode = ThemeMode.SYSTEM,
    darkTheme: Boolean = when (themeMode) {
        // Follows the device setting and can change while the app is running.
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
    },
    content: @Composable () -> Unit
) {
    // The palette and the color scheme are chosen from the same flag, so SpendoTheme.colors and
    // MaterialTheme.colorScheme always agree on light or dark.
    val spendoColors = if (darkTheme) darkSpendoColors else lightSpendoColors
    val colorScheme = if (darkTheme) SpendoDarkColorScheme else SpendoLightColorScheme

    // Provides the palette around MaterialTheme, so any content reading SpendoTheme.colors gets
    // the palette chosen here rather than the light fallback.
    CompositionLocalProvider(LocalSpendoColors provides spendoColors) {
        MaterialTheme(
            colorScheme = colorScheme,
            shapes = SpendoShapes,
            typography = SpendoTypography,
            content = content
        )
    }
}
