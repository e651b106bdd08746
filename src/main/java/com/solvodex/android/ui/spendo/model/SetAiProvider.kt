/*
 * Switches the AI provider in the UI state. It loads that provider's stored key and resets the
 * model to the provider's default.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository

internal suspend fun SpendoViewModel.setAiProvider(
    repository: SpendoFinancialRepository?,
    provider: AiProvider
) {
    // A null repository and a missing stored key both leave an empty key, which marks the config
    // as not configured.
    var key = repository?.loadSecureAiApiKey(provider.name)
    if (key == null) key = ""

    // Retry until the state is swapped without a concurrent change in between
    var oldState: SpendoUiState
    var newState: SpendoUiState
    // compareAndSet fails if another writer changed the state after it was read, so the copy is
    // rebuilt from the fresh value; any earlier connection-test message is cleared.
    do {
        oldState = _uiState.value
        newState = oldState.copy(
            aiConfig = oldState.aiConfig.copy(
                isConfigured = key.isNotBlank(),
                provider = provider,
                apiKey = key,
                model = provider.defaultModel,
                testConnectionMessage = null
            )
        )
    } while (!_uiState.compareAndSet(oldState, newState))
}
