/*
 * Asks the repository to delete the secure AI config stored under the current provider's name.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository

suspend fun deleteAiConfiguration(repo: SpendoFinancialRepository, currentConfig: AiConfigState) {
    repo.deleteSecureAiConfig(currentConfig.provider.name)
}
