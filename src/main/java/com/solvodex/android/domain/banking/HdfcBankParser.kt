/*
 * Parses HDFC-marked notifications into a ParsedBankMessage under a fixed bank name. canHandle
 * gates on the HDFC marker. parse joins title, text and big text, and reads amount, balance,
 * reference, account suffix and date through the inherited helpers. It then classifies direction
 * and type by keywords and picks the payee with a pattern chosen by direction.
 */
package com.solvodex.android.domain.banking

import com.solvodex.android.domain.model.TransactionDirection
import com.solvodex.android.notification.model.RawNotificationPayload
import java.util.regex.Pattern

class HdfcBankParser : BaseIndianBankParser() {

    override val bankName: String = "HDFC Bank"

    /**
     * Since "HDFC" alone suffices, any sender or text containing it anywhere, in any case, is
     * accepted.
     */
    override fun canHandle(senderOrPackage: String, text: String): Boolean {
        val haystack = "$senderOrPackage $text".uppercase()
        return "HDFCBK" in haystack || "HDFC BANK" in haystack || "HDFC" in haystack
    }

    override fun parse(payload: RawNotificationPayload): ParsedBankMessage? {
        val combined = "${payload.title.orEmpty()} ${payload.text.orEmpty()} ${payload.bigText.orEmpty()}".trim()
        if (isNonTransaction(combined)) return null

        // A message with no readable amount yields null.
        val amountPaise = extractAmountPaise(combined) ?: return null
        val reportedBal = extractAvailableBalancePaise(combined)
        val refNo = extractReferenceNumber(combined)
        val acSuffix = extractAccountSuffix(combined)
        val dateMs = extractDateEpochMs(combined) ?: payload.postTimeEpochMs

        val lower = combined.lowercase()
        val isCredit = "credited" in lower || "received" in lower
        val isDebit = "debited" in lower || "sent" in lower || "withdrawn" in lower || "paid" in lower || "spent" in lower
        val isRefund = "refund" in lower || "reversed" in lower || "reversal" in lower

        // Credit otherwise needs a credit word and no debit word, so text with neither, or with
        // both, becomes DEBIT.
        val direction = when {
            isRefund -> TransactionDirection.CREDIT // reversals are credits
            isCredit && !isDebit -> TransactionDirection.CREDIT
            else -> TransactionDirection.DEBIT
        }

        val isAtm = lower.contains("atm") || lower.contains("cash withdrawal")
        val isUpi = lower.contains("upi")
        // Checked in order, so a refund beats ATM and ATM beats UPI. Text naming no channel falls
        // back to a UPI type chosen by direction.
        val txType = when {
            isRefund -> BankTransactionType.REFUND_REVERSAL
            isAtm -> if (direction == TransactionDirection.DEBIT) BankTransactionType.ATM_WITHDRAWAL else BankTransactionType.ATM_DEPOSIT
            isUpi -> if (direction == TransactionDirection.DEBIT) BankTransactionType.UPI_DEBIT else BankTransactionType.UPI_CREDIT
            lower.contains("neft") -> BankTransactionType.NEFT_TRANSFER
            lower.contains("imps") -> BankTransactionType.IMPS_TRANSFER
            lower.contains("salary") -> BankTransactionType.SALARY_CREDIT
            else -> if (direction == TransactionDirection.DEBIT) BankTransactionType.UPI_DEBIT else BankTransactionType.UPI_CREDIT
        }

        // Strip SMS footers ("Not you? Call ...") so they are not taken as merchant names
        val sanitized = combined.replace(Regex("(?i)(?:not you\\?|if not you|call\\s+\\d+|for any query|toll free).*"), "")

        // Credits take the counterparty after from, received from or by, and debits take it after
        // towards, to, at or paid to. Both stop at info:, on plus a digit, upi, avl, ref, bal, a
        // period or the end, so "received from ACME STORE upi ref" gives "ACME STORE".
        val merchantPattern = if (direction == TransactionDirection.CREDIT) {
            Pattern.compile("(?i)(?:from|received from|by)\\s+([A-Za-z0-9\\s.'&-]{2,80}?)(?:\\s+info\\s*:|\\s+on\\s+[0-9]|\\s+upi|\\s+avl|\\s+ref|\\s+bal|\\.|$)", Pattern.CASE_INSENSITIVE)
        } else {
            Pattern.compile("(?i)\\b(?:towards|to|at|paid to)\\s+([A-Za-z0-9\\s.'&-]{2,80}?)(?:\\s+info\\s*:|\\s+on\\s+[0-9]|\\s+upi|\\s+avl|\\s+ref|\\s+bal|\\.|$)", Pattern.CASE_INSENSITIVE)
        }
        val merchantMatcher = merchantPattern.matcher(sanitized)
        // Without a match the payee is "HDFC Payee".
        val displayMerchant = if (merchantMatcher.find()) merchantMatcher.group(1)?.trim() ?: "HDFC Payee" else "HDFC Payee"

        // Confidence is 0.98 with a reference number and 0.90 without.
        return ParsedBankMessage(
            amountPaise = amountPaise,
            direction = direction,
            transactionType = txType,
            bankName = bankName,
            accountSuffix = acSuffix,
            merchantOrPayee = displayMerchant.take(80),
            referenceNumber = refNo,
            reportedBalancePaise = reportedBal,
            isAtmCashMovement = txType.isCashMovement,
            confidence = if (refNo != null) 0.98f else 0.90f,
            timestampEpochMs = dateMs,
            sourcePackage = payload.packageName
        )
    }
}
