/*
 * Click handler bound to one transaction; it passes that transaction's id to the navigation
 * callback to open its detail view.
 */
package com.solvodex.android.ui.spendo.screens

import com.solvodex.android.ui.spendo.model.SpendoTransaction

private class OpenTransactionDetail(
    private val onNavigateToTransactionDetail: (String) -> Unit,
    private val tx: SpendoTransaction
) : () -> Unit {
    override fun invoke() {
        onNavigateToTransactionDetail(tx.id)
    }
}
