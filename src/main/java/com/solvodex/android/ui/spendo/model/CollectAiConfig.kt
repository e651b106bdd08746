/*
 * Mirrors the stored active AI provider config into the view model's aiConfig state. It pulls the
 * API key from secure storage and decides whether the AI counts as configured.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.db.entity.AiProviderConfigEntity
import com.solvodex.android.data.repository.SpendoFinancialRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

internal suspend fun SpendoViewModel.collectAiConfig(repository: SpendoFinancialRepository) {
            // collectLatest cancels work on an older config once a newer one arrives. A null
            // config leaves the state unchanged.
            repository.activeAiConfig.collectLatest { dbConfig: AiProviderConfigEntity? ->
                if (dbConfig != null) {
                    val securedKey = repository.loadSecureAiApiKey(dbConfig.providerId) ?: ""
                    val providerEnum = try {
                        // An unrecognised providerId falls back to GROQ, and GROQ's default model
                        // then fills a blank selected model.
                        AiProvider.valueOf(dbConfig.providerId)
                    } catch (e: Exception) {
                        AiProvider.GROQ
                    }
                    // Both the stored flag and a non-blank key are needed, so a missing key (the
                    // empty string above) reads as not configured.
                    val isKeyAvailable = dbConfig.isConfigured && securedKey.isNotBlank()

                    _uiState.update {
                        it.copy(
                            aiConfig = it.aiConfig.copy(
                                provider = providerEnum,
                                model = dbConfig.selectedModel.ifBlank { providerEnum.defaultModel },
                                apiKey = securedKey,
                                isConfigured = isKeyAvailable,
                                testConnectionMessage = dbConfig.lastTestMessage
                            )
                        )
                    }
                }
            }
}
