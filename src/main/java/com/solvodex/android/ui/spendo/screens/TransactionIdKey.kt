/*
 * Key selector that identifies each transaction by its id string.
 */
package com.solvodex.android.ui.spendo.screens

import com.solvodex.android.ui.spendo.model.SpendoTransaction

private object TransactionIdKey : (SpendoTransaction) -> String {
    override fun invoke(transaction: SpendoTransaction): String = transaction.id
}
