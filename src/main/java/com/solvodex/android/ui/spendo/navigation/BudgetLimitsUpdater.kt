/*
 * Turns the view model into a plain (daily, monthly) callback, forwarding both limits unchanged
 * and in that order.
 */
package com.solvodex.android.ui.spendo.navigation

import com.solvodex.android.ui.spendo.model.SpendoViewModel

class BudgetLimitsUpdater(
    private val viewModel: SpendoViewModel
) : (Long, Long) -> Unit {
    override fun invoke(daily: Long, monthly: Long) {
    viewModel.updateBudgetLimits(daily, monthly)
}
}
