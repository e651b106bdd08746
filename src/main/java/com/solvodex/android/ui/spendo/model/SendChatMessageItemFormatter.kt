/*
 * Formats one transaction as a bullet line with merchant, signed rupee amount, category and date.
 */
package com.solvodex.android.ui.spendo.model

import java.util.Locale

internal object SendChatMessageItemFormatter : (SpendoTransaction) -> CharSequence {
    override fun invoke(tx: SpendoTransaction): CharSequence {
        // Expenses get a Unicode minus sign, and every other type gets a plus.
        val sign = if (tx.type == TransactionType.EXPENSE) "\u2212" else "+"
        val amt = String.format(Locale.ENGLISH, "₹%,.2f", tx.amountPaise / 100.0)
        return "• ${tx.merchant}: $sign$amt (${tx.category}) [${tx.formattedDate}]"
    }
}
