/*
 * Binds a transaction id to the shared update-and-approve callback, producing the six-argument
 * handler used for edited values.
 */
package com.solvodex.android.ui.spendo.screens

import com.solvodex.android.ui.spendo.model.SpendoTransaction

internal class UpdateAndApproveTransaction(
    val onUpdateAndApprove: (String, String, Long, String, String, String?, Boolean) -> Unit,
    val tx: SpendoTransaction,
) : (String, Long, String, String, String?, Boolean) -> Unit {
    override fun invoke(
        merchant: String,
        amountPaise: Long,
        category: String,
        bank: String,
        bankId: String?,
        rememberPref: Boolean,
    ) {
        // The id is placed first, so the callback receives all seven values in id-first order.
        onUpdateAndApprove(tx.id, merchant, amountPaise, category, bank, bankId, rememberPref)
    }
}
