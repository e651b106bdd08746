/*
 * Acts as a no-argument handler that wipes stored transactions and budget data, unpauses
 * detection, then updates two Compose flags to close the dialog and signal completion.
 */
package com.solvodex.android.ui.settings

import androidx.compose.runtime.MutableState
import com.solvodex.android.data.repository.BudgetRepository
import com.solvodex.android.data.repository.NotificationSettingsRepository
import com.solvodex.android.data.repository.TransactionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Clears all transaction and budget data, resumes detection, closes the
 * confirmation dialog and marks the wipe as completed.
 */
internal class ClearAllDataAction(
    private val scope: CoroutineScope,
    private val repository: TransactionRepository?,
    private val budgetRepository: BudgetRepository?,
    private val settingsRepo: NotificationSettingsRepository?,
    private val showClearDataDialog: MutableState<Boolean>,
    private val clearDataCompleted: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Runs in a coroutine on the given scope, so invoke returns at once and the flags change
        // only after the repository calls.
        scope.launch {
            repository?.clearAllTransactions()
            budgetRepository?.clearBudgetData()
            // A null repository is skipped, yet both flags are still set.
            settingsRepo?.setDetectionPaused(false)
            showClearDataDialog.value = false
            clearDataCompleted.value = true
        }
    }
}
