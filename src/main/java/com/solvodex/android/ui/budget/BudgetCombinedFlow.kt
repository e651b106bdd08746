/*
 * Merges nine upstream flows into one BudgetUiState stream. The casts depend on position, so the
 * array must hold settings, commitments, safe-to-spend, three inputs, editing flag, message and
 * error in that order.
 */
package com.solvodex.android.ui.budget

import com.solvodex.android.domain.calculator.SafeToSpendResult
import com.solvodex.android.domain.model.BudgetSettings
import com.solvodex.android.domain.model.Commitment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

/**
 * A Flow that emits the combined [BudgetUiState] from all the underlying domain
 * [Flow]s and [String] text field states.
 */
class BudgetCombinedFlow(
  private val flows: Array<Flow<*>>,
) : Flow<BudgetUiState> {
  override suspend fun collect(collector: FlowCollector<BudgetUiState>) {
    // combine emits only after every flow has produced a value, then reruns on any emission; a
    // wrong type at an index throws ClassCastException.
    combine(*flows) { values ->
      val settings = values[0] as BudgetSettings?
      @Suppress("UNCHECKED_CAST")
      val commitments = values[1] as List<Commitment>
      val safeToSpend = values[2] as SafeToSpendResult
      val incomeInput = values[3] as String
      val balanceInput = values[4] as String
      val reserveInput = values[5] as String
      val userIsEditing = values[6] as Boolean
      val saveMessage = values[7] as String?
      val saveError = values[8] as String?

      // Populate text fields from settings before the user starts editing.
      val finalIncomeInput =
        if (!userIsEditing && settings?.monthlyIncomePaise != null) (settings.monthlyIncomePaise / 100).toString() else incomeInput
      // Integer division drops fractional rupees, so 12345 paise shows as "123".
      val finalBalanceInput =
        if (!userIsEditing && settings?.startingSpendableBalancePaise != null) (settings.startingSpendableBalancePaise / 100).toString() else balanceInput
      // Reserve is filled whenever settings exist, because savingsReservePaise is read without a
      // null check.
      val finalReserveInput = if (!userIsEditing && settings != null) ((settings.savingsReservePaise) / 100).toString() else reserveInput

      BudgetUiState(
        finalIncomeInput,
        finalBalanceInput,
        finalReserveInput,
        commitments,
        safeToSpend,
        true,
        saveMessage,
        saveError,
      )
    }.collect { collector.emit(it) }
  }
}
