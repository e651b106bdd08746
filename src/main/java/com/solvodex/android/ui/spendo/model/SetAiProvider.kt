package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository

internal suspend fun SpendoViewModel.setAiProvider(
    repository: SpendoFinancialRepository?,
    provider: AiProvider
) {
    // A missing key becomes empty, which leaves AI disabled below.
    var key = repository?.loadSecureAiApiKey(provider.name)
    if (key == null) key = ""

    // Retry until the state is swapped without a concurrent change in between
    var oldV: SpendoUiState
    var newV: SpendoUiState
    do {
        oldV = _uiState.value
        // Switching provider resets the model to its default and clears any earlier test result.
        newV = oldV.copy(
            aiConfig = oldV.aiConfig.copy(
                isConfigured = key.isNotBlank(),
                provider = provider,
                apiKey = key,
                model = provider.defaultModel,
                testConnectionMessage = null
            )
        )
    } while (!_uiState.compareAndSet(oldV, newV))
}
