/*
 * Streams DAO search results for a query as UI transaction models.
 */
package com.solvodex.android.data.repository

import com.solvodex.android.ui.spendo.model.SpendoTransaction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The query string is passed to the DAO unchanged, and each emitted list is converted item by item
 * in its original order.
 */
fun SpendoFinancialRepository.searchTransactions(query: String): Flow<List<SpendoTransaction>> =
    transactionDao.searchTransactions(query)
        .map { list -> list.map { it.toSpendoTransaction() } }
