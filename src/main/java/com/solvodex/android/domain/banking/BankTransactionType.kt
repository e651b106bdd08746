/*
 * Names the kinds of bank transaction, each with a display label and a cash-movement flag.
 */
package com.solvodex.android.domain.banking

enum class BankTransactionType(
    val displayName: String,
    val isCashMovement: Boolean = false
) {
    UPI_DEBIT("UPI Payment"),
    UPI_CREDIT("UPI Received"),
    IMPS_TRANSFER("IMPS Transfer"),
    NEFT_TRANSFER("NEFT Transfer"),
    RTGS_TRANSFER("RTGS Transfer"),
    CARD_POS_PURCHASE("Debit Card POS"),
    /**
     * Only the two ATM entries set the cash-movement flag; every other entry keeps the default of
     * false.
     */
    ATM_WITHDRAWAL("ATM Cash Withdrawal", isCashMovement = true),
    ATM_DEPOSIT("ATM Cash Deposit", isCashMovement = true),
    INTERNAL_TRANSFER("Internal Account Transfer"),
    SALARY_CREDIT("Salary Credit"),
    REFUND_REVERSAL("Refund / Reversal"),
    BANK_CHARGE("Bank Service Charge"),
    UNKNOWN("Bank Transaction")
}
