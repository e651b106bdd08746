/*
 * Forwards the profile name text, pay frequency, salary and daily limit to the repository
 * unchanged, with both amounts in paise.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository

internal suspend fun SpendoViewModel.updateProfile(
    repository: SpendoFinancialRepository,
    trimmed: String,
    salaryPaise: Long,
    frequency: String,
    dailyLimitPaise: Long
) {
    repository.updateProfile(trimmed, salaryPaise, frequency, dailyLimitPaise)
}
