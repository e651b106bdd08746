package com.solvodex.android.ui.spendo.model

import java.util.Locale

internal object SendChatMessageEntryBreakdown : (Map.Entry<String, Long>) -> CharSequence {
    override fun invoke(it: Map.Entry<String, Long>): CharSequence {
        // Values are paise, so 250000 prints as ₹2,500.00.
        val amt = String.format(Locale.ENGLISH, "₹%,.2f", it.value.toDouble() / 100.0)
        return "• ${it.key}: $amt"
    }
}
