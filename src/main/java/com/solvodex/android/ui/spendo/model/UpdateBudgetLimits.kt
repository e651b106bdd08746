/*
 * Passes new daily and monthly budget limits, both in paise, straight to the repository.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository

internal suspend fun SpendoViewModel.updateBudgetLimits(
    repository: SpendoFinancialRepository,
    dailyPaise: Long,
    monthlyPaise: Long
) {
    repository.updateBudgetLimits(dailyPaise, monthlyPaise)
}
