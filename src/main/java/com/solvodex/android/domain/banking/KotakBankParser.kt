/*
 * Reads Kotak Mahindra Bank notifications and builds a ParsedBankMessage, or returns null when the
 * text is flagged non-transaction or has no amount. canHandle decides from the sender and text
 * whether this parser applies. parse joins title, text and big text once, then inherited helpers
 * extract amount, balance, reference, account suffix and date, while keyword checks on the
 * lowercased text set direction and type. A single payee pattern serves both directions and runs
 * on text with footer phrases stripped.
 */
package com.solvodex.android.domain.banking

import com.solvodex.android.domain.model.TransactionDirection
import com.solvodex.android.notification.model.RawNotificationPayload
import java.util.regex.Pattern

class KotakBankParser : BaseIndianBankParser() {
    override val bankName: String = "Kotak Mahindra Bank"

    /**
     * Sender and text are uppercased together, so any text containing KOTAK or KMBL passes.
     */
    override fun canHandle(senderOrPackage: String, text: String): Boolean {
        val fullContext = "$senderOrPackage $text".uppercase()
        return fullContext.contains("KOTAK") || 
               fullContext.contains("KOTAKB") || 
               fullContext.contains("KMBL")
    }

    override fun parse(payload: RawNotificationPayload): ParsedBankMessage? {
        val title = payload.title ?: ""
        val text = payload.text ?: ""
        val bigText = payload.bigText ?: ""

        val combinedText = "$title $text $bigText".trim()
        if (isNonTransaction(combinedText)) return null

        val lowerText = combinedText.lowercase()
        // Parsing stops with null when no amount is found, and a date found in the text is
        // preferred over the post time.
        val amountPaise = extractAmountPaise(combinedText) ?: return null
        val availableBalancePaise = extractAvailableBalancePaise(combinedText)
        val referenceNumber = extractReferenceNumber(combinedText)
        val accountSuffix = extractAccountSuffix(combinedText)
        val txDate = extractDateEpochMs(combinedText) ?: payload.postTimeEpochMs

        val isCredit = lowerText.contains("credited") || lowerText.contains("received")
        val isDebit = lowerText.contains("debited") || lowerText.contains("sent") || lowerText.contains("withdrawn") || lowerText.contains("paid")
        val isRefund = lowerText.contains("refund") || lowerText.contains("reversed") || lowerText.contains("reversal")

        // Refund wins. Otherwise CREDIT needs a credit word and no debit word, so "received ...
        // paid" gives DEBIT, as does text with neither.
        val direction = when {
            isRefund -> TransactionDirection.CREDIT
            isCredit && !isDebit -> TransactionDirection.CREDIT
            else -> TransactionDirection.DEBIT
        }

        val isAtm = lowerText.contains("atm") || lowerText.contains("cash withdrawal")
        val isUpi = lowerText.contains("upi")

        // The first match wins and salary is checked last, so a salary credit that mentions IMPS
        // or NEFT gets that transfer type, and one that mentions UPI gets UPI_CREDIT.
        val txType = when {
            isRefund -> BankTransactionType.REFUND_REVERSAL
            isAtm -> if (direction == TransactionDirection.DEBIT) BankTransactionType.ATM_WITHDRAWAL else BankTransactionType.ATM_DEPOSIT
            isUpi -> if (direction == TransactionDirection.DEBIT) BankTransactionType.UPI_DEBIT else BankTransactionType.UPI_CREDIT
            lowerText.contains("imps") -> BankTransactionType.IMPS_TRANSFER
            lowerText.contains("neft") -> BankTransactionType.NEFT_TRANSFER
            lowerText.contains("salary") -> BankTransactionType.SALARY_CREDIT
            else -> if (direction == TransactionDirection.DEBIT) BankTransactionType.UPI_DEBIT else BankTransactionType.UPI_CREDIT
        }

        // Removes text from the first footer phrase to the end of its line before the payee
        // search.
        val cleanText = combinedText.replace("(?i)(?:not you\\?|if not you|call\\s+\\d+|for any query|toll free).*".toRegex(), "")

        // The same prefix, "to" or "info" with an optional colon followed by spaces, serves
        // credits and debits. The lazy 2 to 80 character name ends at " info:", " on " plus digit,
        // " upi", " avl", " bal", a period or end, so "sent to ZOMATO on 04" yields "ZOMATO".
        val merchantRegex = Pattern.compile("(?i)(?:to|info:?)\\s+([A-Za-z0-9\\s.'&-]{2,80}?)(?:\\s+info\\s*:|\\s+on\\s+[0-9]|\\s+upi|\\s+avl|\\s+bal|\\.|$)", Pattern.CASE_INSENSITIVE)
        val merchantMatcher = merchantRegex.matcher(cleanText)
        // With no match the payee is the fixed "Kotak Payee".
        val merchant = if (merchantMatcher.find()) merchantMatcher.group(1)?.trim() ?: "Kotak Payee" else "Kotak Payee"

        // The payee is capped at 80 characters, and confidence is 0.98 with a reference number and
        // 0.90 without.
        return ParsedBankMessage(
            amountPaise = amountPaise,
            direction = direction,
            transactionType = txType,
            bankName = bankName,
            accountSuffix = accountSuffix,
            merchantOrPayee = merchant.take(80),
            referenceNumber = referenceNumber,
            reportedBalancePaise = availableBalancePaise,
            isAtmCashMovement = txType.isCashMovement,
            confidence = if (referenceNumber != null) 0.98f else 0.90f,
            timestampEpochMs = txDate,
            sourcePackage = payload.packageName
        )
    }
}
