/*
 * Passes the onboarding results unchanged to the repository in one call: salary and daily limit in
 * paise, frequency and bank drafts.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository

suspend fun completeOnboarding(repo: SpendoFinancialRepository, trimmed: String, salaryPaise: Long, frequency: String, accounts: List<OnboardingBankDraft>, dailyLimitPaise: Long) {
    repo.completeOnboarding(trimmed, salaryPaise, frequency, accounts, dailyLimitPaise)
}
