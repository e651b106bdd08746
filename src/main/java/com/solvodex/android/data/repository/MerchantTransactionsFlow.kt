/*
 * Streams one merchant's transactions from the DAO, converted to UI transaction models.
 */
package com.solvodex.android.data.repository

import com.solvodex.android.ui.spendo.model.SpendoTransaction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The merchant and limit values go straight to the DAO query, and the mapping keeps the DAO's
 * order and count.
 */
fun SpendoFinancialRepository.getTransactionsForMerchant(
    merchant: String,
    limit: Int,
): Flow<List<SpendoTransaction>> =
    transactionDao.getTransactionsByMerchant(merchant, limit)
        .map { list -> list.map { it.toSpendoTransaction() } }
