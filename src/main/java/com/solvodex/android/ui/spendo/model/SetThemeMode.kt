/*
 * Saves the selected theme mode by writing the enum constant's name to the spendo_theme_mode
 * preference.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository
import com.solvodex.android.ui.spendo.theme.ThemeMode

internal suspend fun SpendoViewModel.setThemeMode(
    repository: SpendoFinancialRepository,
    mode: ThemeMode
) {
    repository.setPreference("spendo_theme_mode", mode.name)
}
