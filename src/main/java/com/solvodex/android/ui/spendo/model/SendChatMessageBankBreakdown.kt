/*
 * Renders one bank as a bullet line showing its rupee balance and where that balance came from.
 */
package com.solvodex.android.ui.spendo.model

import java.util.Locale

internal object SendChatMessageBankBreakdown : (SpendoBank) -> CharSequence {
    override fun invoke(bank: SpendoBank): CharSequence {
        // Paise are divided by 100, so 123456 paise prints as ₹1,234.56.
        val bal = String.format(Locale.ENGLISH, "₹%,.2f", bank.balancePaise / 100.0)
        return "• ${bank.displayName} (${bank.maskedAccountNumber}): $bal [${bank.balanceSource.name}]"
    }
}
