package com.solvodex.android.ui.spendo.screens

import com.solvodex.android.ui.spendo.model.SpendoTransaction

/**
 * Returns the transaction's id. As an object, every use shares one instance.
 */
private object TransactionIdSelector : (SpendoTransaction) -> String {
    override fun invoke(transaction: SpendoTransaction): String = transaction.id
}
