/*
 * Turns an Axis Bank notification into a ParsedBankMessage. It joins the title, text and big text,
 * then uses BaseIndianBankParser helpers to drop non-transaction messages and to read the amount,
 * balance, reference, account suffix and date. Direction and type come from keyword checks, and
 * the merchant comes from a regex run on the text after any help-line phrase has been cut away. A
 * message without a readable amount yields null. Confidence depends only on whether a reference
 * number was found.
 */
package com.solvodex.android.domain.banking

import com.solvodex.android.domain.model.TransactionDirection
import com.solvodex.android.notification.model.RawNotificationPayload
import java.util.regex.Pattern

class AxisBankParser : BaseIndianBankParser() {
    override val bankName: String = "Axis Bank"

    override fun canHandle(senderOrPackage: String, text: String): Boolean {
        // The sender and the text are joined, so the bank name may appear in either one. The bare
        // "AXIS" test matches any text that contains that word.
        val raw = "$senderOrPackage $text".uppercase()
        return raw.contains("AXISBK") || raw.contains("AXIS BANK") || raw.contains("AXIS")
    }

    override fun parse(payload: RawNotificationPayload): ParsedBankMessage? {
        val title = payload.title.orEmpty()
        val text = payload.text.orEmpty()
        val bigText = payload.bigText.orEmpty()
        // A missing title, text or big text becomes an empty string, so each extractor below
        // always sees one combined string.
        val fullText = "$title $text $bigText".trim()

        if (isNonTransaction(fullText)) return null

        // The amount is the only field that must be present. A missing message date falls back to
        // the notification's post time.
        val amountPaise = extractAmountPaise(fullText) ?: return null
        val availableBalancePaise = extractAvailableBalancePaise(fullText)
        val referenceNumber = extractReferenceNumber(fullText)
        val accountSuffix = extractAccountSuffix(fullText)
        val transactionDate = extractDateEpochMs(fullText) ?: payload.postTimeEpochMs

        val lower = fullText.lowercase()

        // Determine direction. Handle phrases like "credited with Rs. 2500"
        val isCredit = lower.contains("credited") || lower.contains("received")
        val isDebit = lower.contains("debited") || lower.contains("sent") || lower.contains("withdrawn") || lower.contains("paid") || lower.contains("spent")
        val isRefund = lower.contains("refund") || lower.contains("reversed") || lower.contains("reversal")

        // Refund words take priority, so "refund credited" and "reversal debited" both give
        // CREDIT. A message with both credit and debit words, or with neither, counts as DEBIT.
        val direction = when {
            isRefund -> TransactionDirection.CREDIT
            isCredit && !isDebit -> TransactionDirection.CREDIT
            isDebit -> TransactionDirection.DEBIT
            else -> TransactionDirection.DEBIT
        }

        // Keywords are tried in this order: refund, ATM or cash withdrawal, UPI, NEFT, IMPS. A
        // message naming both UPI and NEFT therefore gets a UPI type, and a message naming none
        // falls back to the UPI type for its direction.
        val type = when {
            isRefund -> BankTransactionType.REFUND_REVERSAL
            lower.contains("atm") || lower.contains("cash withdrawal") -> {
                if (direction == TransactionDirection.DEBIT) BankTransactionType.ATM_WITHDRAWAL else BankTransactionType.ATM_DEPOSIT
            }
            lower.contains("upi") -> {
                if (direction == TransactionDirection.DEBIT) BankTransactionType.UPI_DEBIT else BankTransactionType.UPI_CREDIT
            }
            lower.contains("neft") -> BankTransactionType.NEFT_TRANSFER
            lower.contains("imps") -> BankTransactionType.IMPS_TRANSFER
            else -> {
                if (direction == TransactionDirection.DEBIT) BankTransactionType.UPI_DEBIT else BankTransactionType.UPI_CREDIT
            }
        }

        // Everything from the first help-line phrase to the end of the text is removed, so the
        // merchant match cannot run into it.
        val cleanText = fullText.replace(Regex("(?i)(?:not you\\?|if not you|call\\s+\\d+|for any query|toll free).*"), "")
        
        // For credits the regex looks for the payer after from, received from or by, and for
        // debits for the payee after towards, to, at or paid to. The lazy name group of 2 to 80
        // characters stops at "info:", "on" followed by a digit, ref, avl, bal, a full stop or the
        // end. For example, "Sent Rs 250 to Corner Store Ref 12" gives "Corner Store".
        val merchantPattern = if (direction == TransactionDirection.CREDIT) {
            Pattern.compile("(?i)(?:from|received from|by)\\s+([A-Za-z0-9\\s.'&-]{2,80}?)(?:\\s+info\\s*:|\\s+on\\s+[0-9]|\\s+ref|\\s+avl|\\s+bal|\\.|$)", Pattern.CASE_INSENSITIVE)
        } else {
            Pattern.compile("(?i)\\b(?:towards|to|at|paid to)\\s+([A-Za-z0-9\\s.'&-]{2,80}?)(?:\\s+info\\s*:|\\s+on\\s+[0-9]|\\s+ref|\\s+avl|\\s+bal|\\.|$)", Pattern.CASE_INSENSITIVE)
        }

        val merchantMatcher = merchantPattern.matcher(cleanText)
        
        // Only the first match is used. If nothing matches, the payee becomes "Axis Payee".
        val merchant = if (merchantMatcher.find()) {
            merchantMatcher.group(1)?.trim()
        } else null

        // The merchant is capped at 80 characters. Confidence is 0.98 when a reference number was
        // found and 0.9 otherwise, and the ATM flag follows from the type chosen above.
        return ParsedBankMessage(
            amountPaise = amountPaise,
            direction = direction,
            transactionType = type,
            bankName = bankName,
            accountSuffix = accountSuffix,
            merchantOrPayee = merchant?.take(80) ?: "Axis Payee",
            referenceNumber = referenceNumber,
            reportedBalancePaise = availableBalancePaise,
            isAtmCashMovement = type.isCashMovement,
            confidence = if (referenceNumber != null) 0.98f else 0.9f,
            sourcePackage = payload.packageName,
            timestampEpochMs = transactionDate
        )
    }
}
