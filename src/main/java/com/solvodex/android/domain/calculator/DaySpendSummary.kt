/*
 * Pairs a day's epoch-millisecond timestamp with the amount spent that day, in paise.
 */
package com.solvodex.android.domain.calculator

data class DaySpendSummary(
    val dayEpochMillis: Long,
    val spentPaise: Long
)
