/*
 * Holds one category's spend total, transaction count and percentage share.
 */
package com.solvodex.android.domain.model

data class CategorySpendSummary(
    val category: TransactionCategory,
    val totalSpendPaise: Long,
    val transactionCount: Int,
    val percentageOfTotal: Int = 0
)
