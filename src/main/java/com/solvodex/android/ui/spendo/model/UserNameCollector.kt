/*
 * Follows the stored name preference for as long as run keeps collecting, and copies each trimmed
 * value into the UI state's userName.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

/**
 * Collector for the persisted user name.
 */
internal class UserNameCollector(
    private val repo: SpendoFinancialRepository,
    private val viewModel: SpendoViewModel
) {
    suspend fun run() {
        repo.getPreference("spendo_user_name").collectLatest { savedName: String? ->
            val trimmed = savedName?.trim()
            // Null or blank values are skipped, so they never clear a name already shown.
            if (!trimmed.isNullOrBlank()) {
                viewModel._uiState.update { it.copy(userName = trimmed) }
            }
        }
    }
}
