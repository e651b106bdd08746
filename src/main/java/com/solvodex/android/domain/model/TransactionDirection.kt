package com.solvodex.android.domain.model

/**
 * Represents the financial direction of the transaction.
 */
enum class TransactionDirection {
    /**
     * Stored by name, so renaming a constant makes existing rows read back as DEBIT.
     */
    DEBIT,
    CREDIT
}
