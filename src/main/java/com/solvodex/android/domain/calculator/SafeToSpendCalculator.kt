/*
 * Turns a SafeToSpendInput into a SafeToSpendResult. Base funds come from the starting balance or,
 * without one, from the larger of manual income and detected income credits. Other credits are
 * added, period debits subtracted, then commitments and savings reserve taken out. What is left is
 * floored at zero and split evenly over the remaining days. The object holds no state, so
 * calculate has no call-order needs.
 */
package com.solvodex.android.domain.calculator

object SafeToSpendCalculator {

    fun calculate(input: SafeToSpendInput): SafeToSpendResult {
        // With neither base source set, the result is incomplete with zeroed budgets, but the
        // pass-through inputs are still echoed.
        if (input.startingSpendableBalancePaise == null && input.monthlyIncomePaise == null) {
            return SafeToSpendResult(
                isComplete = false,
                incompleteReason = "Configure a starting spendable balance or monthly income to calculate daily safe-to-spend.",
                dailySafeToSpendPaise = 0L,
                flexibleBudgetPaise = 0L,
                availableFundsPaise = 0L,
                baseFundsPaise = 0L,
                totalSpendThisMonthPaise = input.periodDebitsPaise,
                savingsReservePaise = input.savingsReservePaise,
                remainingCommitmentsPaise = input.remainingCommitmentsPaise,
                otherCreditsPaise = input.otherCreditsPaise,
                daysRemaining = maxOf(1, input.daysRemainingInPeriod),
                isStartingBalanceUsed = false
            )
        }

        // Any non-null starting balance, even zero, takes priority, and incomeCreditsPaise is then
        // ignored.
        val baseFundsPaise = if (input.startingSpendableBalancePaise != null) {
            input.startingSpendableBalancePaise
        } else {
            val manualMonthly = input.monthlyIncomePaise ?: 0L
            val detectedCredits = input.incomeCreditsPaise
            // For example, manual 30,000 and detected 35,000 paise give base funds of 35,000.
            maxOf(manualMonthly, detectedCredits)
        }

        val availableFundsPaise = baseFundsPaise + input.otherCreditsPaise - input.periodDebitsPaise
        // Only this figure is floored, and availableFunds may stay negative. For example, base
        // 50,000 + credits 5,000 − debits 20,000 = 35,000; minus commitments 10,000 and reserve
        // 5,000 leaves 20,000.
        val flexibleBudgetPaise = (availableFundsPaise - input.remainingCommitmentsPaise - input.savingsReservePaise).coerceAtLeast(0L)
        
        val daysRemaining = maxOf(1, input.daysRemainingInPeriod)
        // Long division truncates, so 20,000 over 7 days gives 2,857 paise. Day counts of zero or
        // below count as one.
        val dailySafeToSpendPaise = flexibleBudgetPaise / daysRemaining

        return SafeToSpendResult(
            isComplete = true,
            incompleteReason = null,
            dailySafeToSpendPaise = dailySafeToSpendPaise,
            flexibleBudgetPaise = flexibleBudgetPaise,
            availableFundsPaise = availableFundsPaise,
            baseFundsPaise = baseFundsPaise,
            totalSpendThisMonthPaise = input.periodDebitsPaise,
            savingsReservePaise = input.savingsReservePaise,
            remainingCommitmentsPaise = input.remainingCommitmentsPaise,
            otherCreditsPaise = input.otherCreditsPaise,
            daysRemaining = daysRemaining,
            isStartingBalanceUsed = input.startingSpendableBalancePaise != null
        )
    }
}
