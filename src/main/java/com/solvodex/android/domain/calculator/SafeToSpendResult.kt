/*
 * Holds each intermediate figure alongside the echoed inputs, so the daily amount can be
 * explained. In the shown calculator, incompleteReason is non-null exactly when isComplete is
 * false.
 */
package com.solvodex.android.domain.calculator

data class SafeToSpendResult(
    val isComplete: Boolean,
    val incompleteReason: String?,
    val dailySafeToSpendPaise: Long,
    val flexibleBudgetPaise: Long,
    val availableFundsPaise: Long,
    val baseFundsPaise: Long,
    val totalSpendThisMonthPaise: Long,
    val savingsReservePaise: Long,
    val remainingCommitmentsPaise: Long,
    val otherCreditsPaise: Long,
    val daysRemaining: Int,
    val isStartingBalanceUsed: Boolean
) {
    companion object {
        const val DISCLAIMER = "This estimate is a mathematical spending projection based on manual inputs and confirmed ledger entries, not a verified bank account balance."
        
        /**
         * Restates the arithmetic in SafeToSpendCalculator.calculate, so the two must be changed
         * together.
         */
        const val FORMULA_EXPLANATION = """Available Funds = Base Funds (Starting Balance or Income) + Non-Income Credits − Confirmed Debits
Flexible Budget = max(0, Available Funds − Remaining Commitments − Savings Reserve)
Daily Safe-to-Spend = Flexible Budget ÷ max(1, Remaining Days)"""
    }
}
