/*
 * Turns an ICICI bank notification into a ParsedBankMessage, or returns null when the text is not
 * a transaction or has no amount. canHandle decides from the sender and text whether this parser
 * applies. parse joins title, text and big text into one string that every helper and keyword
 * check reads. Direction comes from keyword checks, and the transaction type is picked from that
 * direction plus further keywords. A payee is cut from the text with a direction-specific pattern
 * after footer phrases are stripped, and amount, balance, reference, account suffix and date come
 * from helpers inherited from BaseIndianBankParser.
 */
package com.solvodex.android.domain.banking

import com.solvodex.android.domain.model.TransactionDirection
import com.solvodex.android.notification.model.RawNotificationPayload
import java.util.regex.Pattern

class IciciBankParser : BaseIndianBankParser() {
    override val bankName: String = "ICICI Bank"

    /**
     * Matching ignores case because sender and text are uppercased together, and any text
     * containing ICICI passes whichever of the three checks fires.
     */
    override fun canHandle(senderOrPackage: String, text: String): Boolean {
        val fullContext = "$senderOrPackage $text".uppercase()
        return fullContext.contains("ICICIB") || 
               fullContext.contains("ICICI BANK") || 
               fullContext.contains("ICICI")
    }

    override fun parse(payload: RawNotificationPayload): ParsedBankMessage? {
        val title = payload.title ?: ""
        val text = payload.text ?: ""
        val bigText = payload.bigText ?: ""

        val combinedText = "$title $text $bigText".trim()
        if (isNonTransaction(combinedText)) return null

        // A missing amount ends parsing with null, so the later extractions run only for messages
        // that carry an amount; the date falls back to the notification post time.
        val amountPaise = extractAmountPaise(combinedText) ?: return null
        val availableBalancePaise = extractAvailableBalancePaise(combinedText)
        val referenceNumber = extractReferenceNumber(combinedText)
        val accountSuffix = extractAccountSuffix(combinedText)
        val txDate = extractDateEpochMs(combinedText) ?: payload.postTimeEpochMs

        val lowerText = combinedText.lowercase()
        val isCredit = lowerText.contains("credited") || lowerText.contains("received")
        val isDebit = lowerText.contains("debited") || lowerText.contains("sent") || lowerText.contains("withdrawn") || lowerText.contains("paid") || lowerText.contains("spent")
        val isRefund = lowerText.contains("refund") || lowerText.contains("reversed") || lowerText.contains("reversal")

        // Refund words win outright. Otherwise CREDIT needs a credit word and no debit word, so
        // "credited ... paid" gives DEBIT, and text with neither kind also defaults to DEBIT.
        val direction = when {
            isRefund -> TransactionDirection.CREDIT
            isCredit && !isDebit -> TransactionDirection.CREDIT
            else -> TransactionDirection.DEBIT
        }

        val isAtm = lowerText.contains("atm") || lowerText.contains("cash withdrawal")
        val isUpi = lowerText.contains("upi")

        // The first match wins, in the order refund, ATM, UPI, NEFT, IMPS. A UPI message that also
        // mentions NEFT gets a UPI type, and anything unmatched falls back to the UPI type for its
        // direction.
        val txType = when {
            isRefund -> BankTransactionType.REFUND_REVERSAL
            isAtm -> if (direction == TransactionDirection.DEBIT) BankTransactionType.ATM_WITHDRAWAL else BankTransactionType.ATM_DEPOSIT
            isUpi -> if (direction == TransactionDirection.DEBIT) BankTransactionType.UPI_DEBIT else BankTransactionType.UPI_CREDIT
            lowerText.contains("neft") -> BankTransactionType.NEFT_TRANSFER
            lowerText.contains("imps") -> BankTransactionType.IMPS_TRANSFER
            else -> if (direction == TransactionDirection.DEBIT) BankTransactionType.UPI_DEBIT else BankTransactionType.UPI_CREDIT
        }

        // Drops everything from the first footer phrase, such as "not you?" or "call 1800", to the
        // end of that line, since dot does not cross line breaks here, so help-line words are not
        // read as a payee.
        val cleanText = combinedText.replace("(?i)(?:not you\\?|if not you|call\\s+\\d+|for any query|toll free).*".toRegex(), "")

        // The lazy capture takes 2 to 80 name characters and ends at the first " info:", " on "
        // plus digit, " ref", " avl", " bal", period or end of text. For "Rs 250 credited by RAHUL
        // K on 05-03" it yields "RAHUL K"; the debit pattern also accepts "info: BIL*" with no
        // space before the name.
        val merchantRegex = if (direction == TransactionDirection.CREDIT) {
            Pattern.compile("(?i)(?:from|received from|by)\\s+([A-Za-z0-9\\s.'&-]{2,80}?)(?:\\s+info\\s*:|\\s+on\\s+[0-9]|\\s+ref|\\s+avl|\\s+bal|\\.|$)", Pattern.CASE_INSENSITIVE)
        } else {
            Pattern.compile("(?i)(?:\\b(?:towards|to|at)\\b|info:\\s*BIL\\*|paid to)\\s*([A-Za-z0-9\\s.'&-]{2,80}?)(?:\\s+info\\s*:|\\s+on\\s+[0-9]|\\s+ref|\\s+avl|\\s+bal|\\.|$)", Pattern.CASE_INSENSITIVE)
        }
        val merchantMatcher = merchantRegex.matcher(cleanText)
        // With no match, or a null group, the payee is the fixed "ICICI Payee".
        val merchant = if (merchantMatcher.find()) merchantMatcher.group(1)?.trim() ?: "ICICI Payee" else "ICICI Payee"

        // Confidence is 0.98 when a reference number was found and 0.90 otherwise, and the payee
        // is cut to 80 characters.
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
