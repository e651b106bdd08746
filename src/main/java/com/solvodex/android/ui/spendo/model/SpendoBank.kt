/*
 * Describes one bank account for display, storing the balance as paise and recomputing names,
 * rupees and masked suffixes on each read.
 */
package com.solvodex.android.ui.spendo.model

import java.util.Locale

data class SpendoBank(
    val id: String,
    val bankName: String,
    val accountType: String,
    val maskedAccountNumber: String,
    val balancePaise: Long,
    val isPrimary: Boolean = false,
    val balanceSource: BalanceSource = BalanceSource.CALCULATED,
    val lastUpdatedText: String = "Updated recently",
    val recentTransactionSummary: String? = null,
    val accountNickname: String? = null,
    val notes: String? = null
) {
    /**
     * A blank nickname counts as absent and yields only the bank name.
     */
    val displayName: String
        get() = if (!accountNickname.isNullOrBlank()) "$bankName ($accountNickname)" else bankName

    val balanceRupees: Double
        get() = balancePaise / 100.0

    val formattedBalance: String
        get() = "₹%,.2f".format(Locale.ENGLISH, balanceRupees)

    val last4Digits: String
        get() = maskedAccountNumber.filter { it.isDigit() }.takeLast(4)

    /**
     * Falls back to the literal "No Suffix" when the masked number has no digits.
     */
    val displaySuffix: String
        get() = if (last4Digits.isNotBlank()) "•••• $last4Digits" else "No Suffix"

    /**
     * A non-blank nickname is shown alone, without the bank name; otherwise "Bank •••• 1234", or
     * just the bank name when there are no digits.
     */
    val displayNameWithSuffix: String
        get() = accountNickname?.takeIf { it.isNotBlank() } ?: if (last4Digits.isNotBlank()) "$bankName •••• $last4Digits" else bankName
}
