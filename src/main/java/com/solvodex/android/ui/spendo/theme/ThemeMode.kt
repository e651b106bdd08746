/*
 * Defines the three theme choices, each with a human-readable title.
 */
package com.solvodex.android.ui.spendo.theme

enum class ThemeMode(val title: String) {
    SYSTEM("System Default"),
    LIGHT("Light"),
    DARK("Dark")
}
