/*
 * Formats a map entry of label to paise as a bullet line with a rupee amount.
 */
package com.solvodex.android.ui.spendo.model

import java.util.Locale

internal object SendChatMessageEntryBreakdown : (Map.Entry<String, Long>) -> CharSequence {
    override fun invoke(entry: Map.Entry<String, Long>): CharSequence {
        // Locale.ENGLISH keeps comma grouping and dot decimals on any device locale, so 5000 gives
        // ₹50.00.
        val amt = String.format(Locale.ENGLISH, "₹%,.2f", entry.value.toDouble() / 100.0)
        return "• ${entry.key}: $amt"
    }
}
