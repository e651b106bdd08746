/*
 * Each time confirmed transactions change, this stores the full list and recomputes the logging
 * streak from expense timestamps only.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository
import com.solvodex.android.domain.calculator.StreakCalculator
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

internal suspend fun SpendoViewModel.collectConfirmedTransactions(repository: SpendoFinancialRepository) {
            repository.confirmedTransactions.collectLatest { entities ->
                _uiState.update { state ->
                    // The streak only counts days with logged expenses
                    val confirmedExpenses = entities
                        .filter { it.type == TransactionType.EXPENSE }
                    val dates = confirmedExpenses.map { it.occurredAtEpochMs }
                    // The clock is read on every emission, so the streak is measured from when the
                    // list last changed, not from when collection started.
                    val activeStreak = StreakCalculator.calculateLoggingStreak(dates, System.currentTimeMillis())

                    // transactions keeps every confirmed entity, not just the expenses used for
                    // the streak.
                    state.copy(
                        transactions = entities,
                        currentStreakDays = activeStreak
                    )
                }
            }
}
