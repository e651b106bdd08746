/*
 * Parses Indian Bank notifications into a ParsedBankMessage, returning null for text the base
 * class flags as non-transaction or for text with no amount. canHandle is the entry check that
 * selects this parser from the sender and text. parse merges title, text and big text, pulls
 * amount, balance, reference, account suffix and date through inherited helpers, then sets
 * direction and transaction type from keywords in the lowercased text. The payee is matched on a
 * copy with footer phrases removed, using one pattern for credits and another for debits.
 */
package com.solvodex.android.domain.banking

import com.solvodex.android.domain.model.TransactionDirection
import com.solvodex.android.notification.model.RawNotificationPayload
import java.util.regex.Pattern

class IndianBankParser : BaseIndianBankParser() {
    override val bankName: String = "Indian Bank"

    /**
     * Case is ignored because sender and text are uppercased together, so "Indian Bank" or
     * "IndBnk" in either part matches.
     */
    override fun canHandle(senderOrPackage: String, text: String): Boolean {
        val fullContext = "$senderOrPackage $text".uppercase()
        return fullContext.contains("INDBNK") ||
               fullContext.contains("INDIAN BANK") ||
               fullContext.contains("INDIANBANK")
    }

    override fun parse(payload: RawNotificationPayload): ParsedBankMessage? {
        val title = payload.title ?: ""
        val text = payload.text ?: ""
        val bigText = payload.bigText ?: ""

        val combinedText = "$title $text $bigText".trim()
        if (isNonTransaction(combinedText)) return null

        val lowerText = combinedText.lowercase()
        // A null amount stops parsing, and the date falls back to the notification post time when
        // none is found in the text.
        val amountPaise = extractAmountPaise(combinedText) ?: return null
        val availableBalancePaise = extractAvailableBalancePaise(combinedText)
        val referenceNumber = extractReferenceNumber(combinedText)
        val accountSuffix = extractAccountSuffix(combinedText)
        val txDate = extractDateEpochMs(combinedText) ?: payload.postTimeEpochMs

        // Here "deposited" counts as credit while "sent" and "paid" are not debit words, so "Rs
        // 900 sent to X" with no other keyword still reaches DEBIT only through the else branch.
        val isCredit = lowerText.contains("credited") || lowerText.contains("deposited") || lowerText.contains("received")
        val isDebit = lowerText.contains("debited") || lowerText.contains("withdrawn") || lowerText.contains("spent")
        val isRefund = lowerText.contains("refund") || lowerText.contains("reversed") || lowerText.contains("reversal")

        // Refund wins. Otherwise CREDIT needs a credit word without a debit word, so "deposited
        // ... withdrawn" gives DEBIT.
        val direction = when {
            isRefund -> TransactionDirection.CREDIT
            isCredit && !isDebit -> TransactionDirection.CREDIT
            else -> TransactionDirection.DEBIT
        }

        val isAtm = lowerText.contains("atm") || lowerText.contains("cash withdrawal")
        val isUpi = lowerText.contains("upi")
        val isSalary = lowerText.contains("salary")

        // Order settles ties. A UPI salary credit becomes UPI_CREDIT because UPI is checked before
        // salary, while salary sent by NEFT becomes SALARY_CREDIT because salary comes before IMPS
        // and NEFT. The salary type does not depend on direction.
        val txType = when {
            isRefund -> BankTransactionType.REFUND_REVERSAL
            isAtm -> if (direction == TransactionDirection.DEBIT) BankTransactionType.ATM_WITHDRAWAL else BankTransactionType.ATM_DEPOSIT
            isUpi -> if (direction == TransactionDirection.DEBIT) BankTransactionType.UPI_DEBIT else BankTransactionType.UPI_CREDIT
            isSalary -> BankTransactionType.SALARY_CREDIT
            lowerText.contains("imps") -> BankTransactionType.IMPS_TRANSFER
            lowerText.contains("neft") -> BankTransactionType.NEFT_TRANSFER
            else -> if (direction == TransactionDirection.DEBIT) BankTransactionType.UPI_DEBIT else BankTransactionType.UPI_CREDIT
        }

        // Cuts from the first footer phrase to the end of its line, so help text is never taken as
        // a payee.
        val cleanText = combinedText.replace("(?i)(?:not you\\?|if not you|call\\s+\\d+|for any query|toll free).*".toRegex(), "")

        // Both patterns stop the lazy 2 to 80 character name at " info:", " on " plus digit, "
        // upi", " avl", " ref", " bal", a period or end. For "debited Rs 120 to SHARMA STORES UPI
        // ref 991" the payee is "SHARMA STORES", and the debit prefixes need at least one space
        // before the name.
        val merchantRegex = if (direction == TransactionDirection.CREDIT) {
            Pattern.compile("(?i)(?:from|received from|by)\\s+([A-Za-z0-9\\s.'&-]{2,80}?)(?:\\s+info\\s*:|\\s+on\\s+[0-9]|\\s+upi|\\s+avl|\\s+ref|\\s+bal|\\.|$)", Pattern.CASE_INSENSITIVE)
        } else {
            Pattern.compile("(?i)\\b(?:towards|to|at|paid to)\\s+([A-Za-z0-9\\s.'&-]{2,80}?)(?:\\s+info\\s*:|\\s+on\\s+[0-9]|\\s+upi|\\s+avl|\\s+ref|\\s+bal|\\.|$)", Pattern.CASE_INSENSITIVE)
        }
        val merchantMatcher = merchantRegex.matcher(cleanText)
        // With no match, or a null group, the payee is the fixed "Indian Bank Payee".
        val merchant = if (merchantMatcher.find()) merchantMatcher.group(1)?.trim() ?: "Indian Bank Payee" else "Indian Bank Payee"

        // isAtmCashMovement follows the chosen type, so changing the type order also changes it.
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
