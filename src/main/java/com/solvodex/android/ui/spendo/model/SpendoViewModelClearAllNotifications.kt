/*
 * Asks the repository to clear all notifications in one suspending call.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository

suspend fun clearAllNotifications(repo: SpendoFinancialRepository) {
    repo.clearAllNotifications()
}
