package com.solvodex.android.ui.theme

// Lower-case names for the palette in Color.kt; each points at the one definition there. They
// live in their own file so their JVM getters do not clash with Color.kt's.

val charcoalDark get() = CharcoalDark
val charcoalBorder get() = CharcoalBorder
val charcoalBorderSubtle get() = CharcoalBorderSubtle
val limeAccent get() = LimeAccent
val limeAccentSubtle get() = LimeAccentSubtle
val slateTextSecondary get() = SlateTextSecondary
val slateTextMuted get() = SlateTextMuted
val creditGreen get() = CreditGreen
val creditGreenSubtle get() = CreditGreenSubtle
val debitRed get() = DebitRed
val debitRedSubtle get() = DebitRedSubtle
val reviewOrange get() = ReviewOrange
