/*
 * Reads the saved theme preference and applies it to the UI state as a ThemeMode value.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository
import com.solvodex.android.ui.spendo.theme.ThemeMode
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

internal class ThemeModeObserver(
    private val repo: SpendoFinancialRepository,
    private val viewModel: SpendoViewModel,
) {

    suspend fun observe() {
        repo.getPreference("spendo_theme_mode").collectLatest { savedMode ->
            if (savedMode == null) return@collectLatest

            // valueOf needs the exact enum constant name, so an unknown or differently cased
            // string throws and falls back to SYSTEM.
            val mode = runCatching { ThemeMode.valueOf(savedMode) }
                .getOrDefault(ThemeMode.SYSTEM)

            viewModel._uiState.update { it.copy(themeMode = mode) }
        }
    }
}
