package com.solvodex.android.ui.spendo.model

import java.util.Locale

internal object SendChatMessageBankBreakdown : (SpendoBank) -> CharSequence {
    override fun invoke(it: SpendoBank): CharSequence {
        // Locale.ENGLISH fixes comma grouping and dot decimals, so 123456 paise prints ₹1,234.56.
        val bal = String.format(Locale.ENGLISH, "₹%,.2f", it.balancePaise / 100.0)
        return "• ${it.displayName} (${it.maskedAccountNumber}): $bal [${it.balanceSource.name}]"
    }
}
