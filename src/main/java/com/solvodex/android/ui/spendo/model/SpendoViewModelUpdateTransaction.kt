/*
 * Suspends while the given transaction entity is passed unchanged to the repository's update call.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.data.db.entity.TransactionEntity
import com.solvodex.android.data.repository.SpendoFinancialRepository

suspend fun updateTransaction(repository: SpendoFinancialRepository, entity: TransactionEntity) {
    repository.updateTransaction(entity)
}
