/*
 * Holds one income source, its amount kept in paise, with a rupee display string.
 */
package com.solvodex.android.ui.spendo.model

import java.util.Locale

data class SpendoIncomeItem(
    val id: String,
    val title: String,
    val amountPaise: Long,
    val isRecurring: Boolean,
    val frequency: String,
    val nextPayDate: String
) {
    val formattedAmount: String get() {
        // Worked example: 8500000 paise becomes 85000.0 and is formatted as "₹85,000.00".
        val amountInRupees = amountPaise / 100.0
        return "₹" + String.format(Locale.ENGLISH, "%,.2f", amountInRupees)
    }
}
