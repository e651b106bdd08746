/*
 * Streams a single transaction from the DAO, looked up by its id.
 */
package com.solvodex.android.data.repository

import com.solvodex.android.ui.spendo.model.SpendoTransaction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * A null from the DAO is passed on as null, and only a present entity is converted.
 */
fun SpendoFinancialRepository.getTransactionById(id: String): Flow<SpendoTransaction?> =
    transactionDao.getTransactionById(id).map { it?.toSpendoTransaction() }
