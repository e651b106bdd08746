/*
 * Carries an expense awaiting user confirmation, with the amount in paise and EXPENSE as the
 * default type.
 */
package com.solvodex.android.ui.spendo.model

import java.util.Locale

data class PendingExpenseConfirmation(
    val amountPaise: Long,
    val merchant: String,
    val category: String,
    val bankName: String,
    val type: TransactionType = TransactionType.EXPENSE
) {
    /**
     * Divides paise by 100 and groups thousands, so 123456 paise shows as "₹1,234.56".
     */
    val formattedAmount: String
        get() = "₹%,.2f".format(Locale.ENGLISH, amountPaise / 100.0)
}
