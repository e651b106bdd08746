/*
 * Holds a bank account entered during onboarding, with the starting balance kept as whole paise.
 */
package com.solvodex.android.ui.spendo.model

data class OnboardingBankDraft(
    val bankName: String,
    val nickname: String? = null,
    val maskedAccountNumber: String = "",
    val initialBalancePaise: Long = 0L,
    val accountType: String = "SAVINGS"
) {
    /**
     * Keeps only digits, then the last four, so "XXXX1234" gives "1234"; fewer digits are returned
     * whole.
     */
    val last4Digits: String
        get() = maskedAccountNumber.filter { it.isDigit() }.takeLast(4)
}
