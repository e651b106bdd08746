/*
 * Reads persisted preferences and data once and writes the onboarding outcome into the view
 * model's UI state. Every path sets isProfileLoaded to true. Only the path where the completion
 * flag is already "true" also loads income and frequency.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.repository.SpendoFinancialRepository
import kotlinx.coroutines.flow.update

/**
 * One-shot onboarding data loader.
 * 
 * Decides if the user needs onboarding based on persisted data.
 * Users with transactions, bank accounts or a saved name are marked as onboarded.
 */
internal class OnboardingLoader(
    private val repo: SpendoFinancialRepository,
    private val viewModel: SpendoViewModel
) {
    suspend fun run() {
        val onboardingCompletedFlag = repo.getPreferenceDirect("spendo_onboarding_completed")
        // A blank or whitespace-only name becomes null, so userName keeps its current value in
        // each update below.
        val savedName = repo.getPreferenceDirect("spendo_user_name")?.trim()?.takeIf { it.isNotBlank() }

        // Any flag value other than exactly "true", including null, takes this path.
        if (onboardingCompletedFlag != "true") {
            val hasTransactions = repo.hasTransactionsDirect()
            val hasBanks = repo.hasUserBankAccountsDirect()
            val hasSavedProfile = !savedName.isNullOrBlank()

            if (!hasTransactions && !hasBanks && !hasSavedProfile) {
                viewModel._uiState.update {
                    it.copy(
                        isProfileLoaded = true,
                        isOnboardingCompleted = false,
                        userName = savedName ?: it.userName
                    )
                }
                return
            }

            // Persisting the flag means later runs skip these checks and take the income-loading
            // path.
            repo.setPreference("spendo_onboarding_completed", "true")

            viewModel._uiState.update {
                it.copy(
                    isProfileLoaded = true,
                    isOnboardingCompleted = true,
                    userName = savedName ?: it.userName
                )
            }
            return
        }

        // A missing or non-numeric income falls back to 0, and a missing frequency falls back to
        // "Monthly".
        val savedIncome = repo.getPreferenceDirect(
            "spendo_monthly_income_paise"
        )?.toLongOrNull() ?: 0L
        val savedFreq = repo.getPreferenceDirect(
            "spendo_income_frequency"
        ) ?: "Monthly"

        viewModel._uiState.update {
            it.copy(
                isProfileLoaded = true,
                isOnboardingCompleted = true,
                userName = savedName ?: it.userName,
                monthlyIncomePaise = savedIncome,
                incomeFrequency = savedFreq
            )
        }
    }
}
