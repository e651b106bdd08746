/*
 * Copies each non-null active AI configuration from the repository into the view model's UI state
 * for as long as collect runs.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

internal class ActiveAiConfigCollector(
  private val repo: SpendoFinancialRepository,
  private val viewModel: SpendoViewModel,
) {
  suspend fun collect() {
    // Null emissions are skipped, so the last aiConfig values stay in place rather than being
    // reset.
    repo.activeAiConfig.collectLatest { config ->
      if (config != null) {
        // Unknown provider ids fall back to GROQ
        val matchingProvider = AiProvider.values().find { it.name == config.providerId } ?: AiProvider.GROQ
        // Only these four aiConfig fields change; copy keeps the rest.
        viewModel._uiState.update {
          it.copy(
              aiConfig = it.aiConfig.copy(
                  isConfigured = config.isConfigured,
                  provider = matchingProvider,
                  model = config.selectedModel,
                  testConnectionMessage = config.lastTestMessage
              )
          )
        }
      }
    }
  }
}
