/*
 * Bridges entity emissions to a domain-transaction collector: each non-null entity is converted
 * with toSpendoTransaction and passed on, while null stays null.
 */
package com.solvodex.android.data.repository

import com.solvodex.android.data.db.entity.TransactionEntity
import com.solvodex.android.ui.spendo.model.SpendoTransaction

import kotlinx.coroutines.flow.FlowCollector

class TransactionByIdCollector(
    private val collector: FlowCollector<SpendoTransaction?>
) : FlowCollector<TransactionEntity?> {
    override suspend fun emit(value: TransactionEntity?) {
        collector.emit(value?.toSpendoTransaction())
    }
}
