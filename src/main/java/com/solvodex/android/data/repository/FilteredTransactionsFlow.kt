/*
 * Re-filters every list the source emits, keeping only transactions that pass the search, type and
 * category checks together; a null type or category skips that check.
 */
package com.solvodex.android.data.repository

import com.solvodex.android.ui.spendo.model.SpendoTransaction
import com.solvodex.android.ui.spendo.model.TransactionType

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredTransactionsFlow(
    private val source: Flow<List<SpendoTransaction>>,
    private val searchQuery: String,
    private val type: TransactionType?,
    private val category: String?
) : Flow<List<SpendoTransaction>> {
    override suspend fun collect(collector: FlowCollector<List<SpendoTransaction>>) {

        source.collect({
            // A blank search matches everything; otherwise the query must occur in the merchant,
            // note or category, ignoring case, and a null note never matches.
            collector.emit(
                it.filter { transaction ->
                    val matchesSearch = searchQuery.isBlank() ||
                            transaction.merchant.contains(searchQuery, ignoreCase = true) ||
                            transaction.note?.contains(searchQuery, ignoreCase = true) == true ||
                            transaction.category.contains(searchQuery, ignoreCase = true)
                    val matchesType = type == null || transaction.type == type
                    // Category needs a whole, case-insensitive match, so 'food' keeps 'Food' but
                    // drops 'Fast Food'.
                    val matchesCategory = category == null ||
                            transaction.category.equals(category, ignoreCase = true)
                    matchesSearch && matchesType && matchesCategory
                }
            )
        })
    }
}
