/*
 * Click handler that passes the held transaction's id to the reject callback, so the callback only
 * deals with ids.
 */
package com.solvodex.android.ui.spendo.screens

import com.solvodex.android.ui.spendo.model.SpendoTransaction

internal class RejectTransaction(
    val onReject: (String) -> Unit,
    val tx: SpendoTransaction,
) : () -> Unit {
    override fun invoke() {
        onReject(tx.id)
    }
}
