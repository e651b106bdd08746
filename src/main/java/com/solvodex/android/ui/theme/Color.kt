package com.solvodex.android.ui.theme

import androidx.compose.ui.graphics.Color

// SolvoDex palette: charcoal surfaces, a lime accent, slate text. Each colour is defined once
// here; ColorAliases.kt gives the lower-case names some screens import.

val CharcoalDark = Color(0xFF121212)
val CharcoalSurface = Color(0xFF1E1E1E)
val CharcoalBorder = Color(0xFF2A2A2A)
val CharcoalBorderSubtle = Color(0xFF222222)
val LimeAccent = Color(0xFFC6F432)
val LimeAccentSubtle = Color(0x26C6F432)
val SlateTextPrimary = Color(0xFFF1F5F9)
val SlateTextSecondary = Color(0xFF94A3B8)
val SlateTextMuted = Color(0xFF64748B)
val CreditGreen = Color(0xFF22C55E)
val CreditGreenSubtle = Color(0x2622C55E)
val DebitRed = Color(0xFFEF4444)
val DebitRedSubtle = Color(0x26EF4444)
val ReviewOrange = Color(0xFFFB923C)
