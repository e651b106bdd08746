/*
 * Persists the AI config state through the repository's secure save, passing the provider by its
 * enum name.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository

internal suspend fun saveAiConfiguration(
    repository: SpendoFinancialRepository,
    currentConfig: AiConfigState,
    isConfigured: Boolean
) {
    repository.saveSecureAiConfig(
        provider = currentConfig.provider.name,
        model = currentConfig.model,
        key = currentConfig.apiKey,
        testMessage = currentConfig.testConnectionMessage
            ?: if (isConfigured) "Configured & Active" else null
    )
}
