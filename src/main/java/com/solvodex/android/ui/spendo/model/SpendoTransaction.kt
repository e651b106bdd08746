/*
 * Models one transaction with its amount in paise, plus optional review, bank-account matching and
 * parser-confidence details, and derives rupee and date strings for display.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.domain.banking.AccountMatchStatus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class SpendoTransaction(
    val id: String,
    val merchant: String,
    val amountPaise: Long,
    val type: TransactionType,
    val category: String,
    val occurredAtEpochMs: Long,
    val bankAccountName: String,
    val source: TransactionSource,
    val note: String? = null,
    val reviewStatus: String = "CONFIRMED",
    val reviewReason: String? = null,
    val bankAccountId: String? = null,
    val detectedBank: String? = null,
    val extractedAccountSuffix: String? = null,
    val accountMatchStatus: AccountMatchStatus? = null,
    val referenceNumber: String? = null,
    val parserConfidence: Float? = null,
    val accountMatchConfidence: Float? = null
) {
    val amountRupees: Double
        get() = amountPaise / 100.0

    /**
     * The English locale fixes comma grouping and a decimal point regardless of the device, so
     * 123456 paise formats as ₹1,234.56.
     */
    val formattedAmount: String
        get() = String.format(Locale.ENGLISH, "₹%,.2f", amountRupees)

    val formattedDate: String
        get() {
            // The device locale sets month and AM/PM text; building a formatter per read avoids
            // sharing a SimpleDateFormat, which is not thread-safe.
            val sdf = SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault())
            return sdf.format(Date(occurredAtEpochMs))
        }
}
