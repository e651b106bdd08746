/*
 * Click handler that passes the held transaction's id to the approve callback, so the callback
 * only deals with ids.
 */
package com.solvodex.android.ui.spendo.screens

import com.solvodex.android.ui.spendo.model.SpendoTransaction

internal class ApproveTransaction(
    val onApprove: (String) -> Unit,
    val tx: SpendoTransaction,
) : () -> Unit {
    override fun invoke() {
        onApprove(tx.id)
    }
}
