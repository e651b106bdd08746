/*
 * Streams the DAO's full list of special transactions as UI transaction models.
 */
package com.solvodex.android.data.repository

import com.solvodex.android.ui.spendo.model.SpendoTransaction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Emits a new list each time the DAO flow emits, converting every row and keeping the DAO's order.
 */
fun SpendoFinancialRepository.getAllSpecialTransactions(): Flow<List<SpendoTransaction>> =
    transactionDao.getAllSpecialTransactions()
        .map { list -> list.map { it.toSpendoTransaction() } }
