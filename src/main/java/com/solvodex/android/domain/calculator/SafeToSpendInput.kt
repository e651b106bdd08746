/*
 * Gathers the paise amounts and day count read by SafeToSpendCalculator.calculate; only the two
 * base-funds sources may be null.
 */
package com.solvodex.android.domain.calculator

data class SafeToSpendInput(
    val startingSpendableBalancePaise: Long?,
    val monthlyIncomePaise: Long?,
    val savingsReservePaise: Long = 0L,
    val periodDebitsPaise: Long = 0L,
    val incomeCreditsPaise: Long = 0L,
    val otherCreditsPaise: Long = 0L,
    val remainingCommitmentsPaise: Long = 0L,
    val daysRemainingInPeriod: Int
)
