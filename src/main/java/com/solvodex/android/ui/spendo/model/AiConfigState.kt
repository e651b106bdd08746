/*
 * Holds AI provider settings and connection-test status; model defaults to GROQ's default model,
 * matching the default provider.
 */
package com.solvodex.android.ui.spendo.model

data class AiConfigState(
    val isConfigured: Boolean = false,
    val provider: AiProvider = AiProvider.GROQ,
    val apiKey: String = "",
    val model: String = AiProvider.GROQ.defaultModel,
    val isTestingConnection: Boolean = false,
    val testConnectionMessage: String? = null
)
