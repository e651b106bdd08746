/*
 * Tests SafeToSpendCalculator.calculate, which turns balance, income, reserve, spend, credits,
 * commitments and days left into a daily safe-to-spend amount in paise. One case is a complete
 * input, one falls back to income when there is no balance, one overspends, and one has neither
 * balance nor income.
 */
package com.solvodex.android.domain.calculator

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SafeToSpendCalculatorTest {

    @Test
    fun dailyAmountFromBudgetCommitmentsSpendAndDaysLeft() {
        // Worked through, in rupees: available is 100,000 − 20,000 debits + 5,000 credits =
        // 85,000. Flexible is 85,000 − 10,000 reserve − 15,000 commitments = 60,000. Daily is
        // 60,000 / 10 days = 6,000. Monthly income does not enter these figures when a starting
        // balance is given.
        val result = SafeToSpendCalculator.calculate(
            SafeToSpendInput(
                startingSpendableBalancePaise = 100_000_00L,
                monthlyIncomePaise = 500_000_00L,
                savingsReservePaise = 10_000_00L,
                periodDebitsPaise = 20_000_00L,
                otherCreditsPaise = 5_000_00L,
                remainingCommitmentsPaise = 15_000_00L,
                daysRemainingInPeriod = 10
            )
        )
        assertTrue(result.isComplete)
        assertTrue(result.isStartingBalanceUsed)
        assertEquals(85_000_00L, result.availableFundsPaise)
        assertEquals(60_000_00L, result.flexibleBudgetPaise)
        assertEquals(6_000_00L, result.dailySafeToSpendPaise)
    }

    @Test
    fun incomeUsedWithoutBalanceAndOverspendClampsToZero() {
        // With no balance, the base is the 60,000 of income credits rather than the 30,000 monthly
        // income. Zero days left is raised to 1, so the whole base becomes the daily amount and
        // there is no division by zero.
        val fromIncome = SafeToSpendCalculator.calculate(
            SafeToSpendInput(null, monthlyIncomePaise = 30_000L, incomeCreditsPaise = 60_000L, daysRemainingInPeriod = 0)
        )
        assertEquals(60_000L, fromIncome.baseFundsPaise)
        assertEquals(1, fromIncome.daysRemaining)
        assertEquals(60_000L, fromIncome.dailySafeToSpendPaise)

        val overspent = SafeToSpendCalculator.calculate(
            SafeToSpendInput(10_000L, null, periodDebitsPaise = 50_000L, daysRemainingInPeriod = 5)
        )
        // 10,000 − 50,000 leaves −40,000 available; that negative figure is kept, but the daily
        // amount is clamped to 0.
        assertEquals(-40_000L, overspent.availableFundsPaise)
        assertEquals(0L, overspent.dailySafeToSpendPaise)
    }

    @Test
    fun incompleteWithoutBalanceOrIncome() {
        val result = SafeToSpendCalculator.calculate(
            SafeToSpendInput(null, null, periodDebitsPaise = 1_000L, daysRemainingInPeriod = 3)
        )
        // With neither balance nor income the result is incomplete and carries a reason. The daily
        // amount is 0, but the spend total is still reported.
        assertFalse(result.isComplete)
        assertTrue(result.incompleteReason!!.isNotBlank())
        assertEquals(0L, result.dailySafeToSpendPaise)
        assertEquals(1_000L, result.totalSpendThisMonthPaise)
    }
}
