/*
 * Keeps the view model's notifications list in step with the repository's notification records,
 * replacing it whole on each emission while collect runs.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

internal class NotificationRecordsCollector(
  private val repo: SpendoFinancialRepository,
  private val viewModel: SpendoViewModel,
) {
  suspend fun collect() {
    repo.notificationRecords.collectLatest { notifList ->
      viewModel._uiState.update { it.copy(notifications = notifList) }
    }
  }
}
