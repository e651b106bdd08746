package com.solvodex.android.data.repository

import com.solvodex.android.data.db.entity.TransactionEntity

// ── Import / Export ──────────────────────────────────────────────────────────

/** Persists the transactions read from a CSV import. */
suspend fun SpendoFinancialRepository.insertImportedTransactions(toInsert: List<TransactionEntity>) {
    // Entities are inserted exactly as given, in one DAO call, unfiltered.
    transactionDao.insertTransactions(toInsert)
}
