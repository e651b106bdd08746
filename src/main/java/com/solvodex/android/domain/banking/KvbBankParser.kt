/*
 * Turns Karur Vysya Bank notification text into a ParsedBankMessage using keyword and regex rules.
 * canHandle is a quick check on the sender and text. parse joins the title, text and big text,
 * drops non-transaction messages, then gets amount, balance, reference, account suffix and date
 * from inherited helpers. Direction and type come from lowercase keyword hits, and the payee comes
 * from the first "to", "at" or "towards" phrase. A message with no amount yields null.
 */
package com.solvodex.android.domain.banking

import com.solvodex.android.domain.model.TransactionDirection
import com.solvodex.android.notification.model.RawNotificationPayload
import java.util.regex.Pattern

class KvbBankParser : BaseIndianBankParser() {
    override val bankName = "Karur Vysya Bank"

    override fun canHandle(senderOrPackage: String, text: String): Boolean {
        // Joining and uppercasing the sender and text means "kvb" in any case, in either one, is
        // enough to match.
        val combined = "$senderOrPackage $text".uppercase()
        return combined.contains("KVBANK") ||
               combined.contains("KVB") ||
               combined.contains("KARUR VYSYA") ||
               combined.contains("18005721916-KVB")
    }

    override fun parse(payload: RawNotificationPayload): ParsedBankMessage? {
        // Missing parts become empty strings, and trim removes the spaces left when the title or
        // big text is absent.
        val combinedText = "${payload.title ?: ""} ${payload.text ?: ""} ${payload.bigText ?: ""}".trim()
        if (isNonTransaction(combinedText)) return null

        val lower = combinedText.lowercase()

        // Amount, balance, reference and account details
        val amountPaise = extractAmountPaise(combinedText) ?: return null
        val reportedBalancePaise = extractAvailableBalancePaise(combinedText)
        val referenceNumber = extractReferenceNumber(combinedText)
        val accountSuffix = extractAccountSuffix(combinedText)
        
        // Prefer the date in the message, else the notification post time
        val date = extractDateEpochMs(combinedText) ?: payload.postTimeEpochMs

        // Resolve credit or debit mapping indicators
        val isCredit = lower.contains("credited") || lower.contains("received")
        val isDebit = lower.contains("debited") || 
                      lower.contains("sent") || 
                      lower.contains("withdrawn") || 
                      lower.contains("paid")
        
        // Handle refund/reversals
        val isReversal = lower.contains("refund") || 
                         lower.contains("reversed") || 
                         lower.contains("reversal")

        // && binds before ||, so this reads (credit and not debit) or reversal. "credited ...
        // paid" with no refund word gives DEBIT, "refund ... debited" gives CREDIT, and text with
        // no keyword defaults to DEBIT.
        val direction = if (isCredit && !isDebit || isReversal) {
            TransactionDirection.CREDIT
        } else {
            TransactionDirection.DEBIT
        }

        val isAtm = lower.contains("atm") || lower.contains("cash withdrawal")
        val isUpi = lower.contains("upi")
        
        // The checks run in order, so a refund at an ATM becomes REFUND_REVERSAL. Text that
        // matches none of them falls back to the UPI type for its direction.
        val transactionType = when {
            isReversal -> BankTransactionType.REFUND_REVERSAL
            isAtm -> {
                if (direction == TransactionDirection.DEBIT) BankTransactionType.ATM_WITHDRAWAL else BankTransactionType.ATM_DEPOSIT
            }
            isUpi -> {
                if (direction == TransactionDirection.DEBIT) BankTransactionType.UPI_DEBIT else BankTransactionType.UPI_CREDIT
            }
            lower.contains("neft") -> BankTransactionType.NEFT_TRANSFER
            lower.contains("imps") -> BankTransactionType.IMPS_TRANSFER
            else -> if (direction == TransactionDirection.DEBIT) BankTransactionType.UPI_DEBIT else BankTransactionType.UPI_CREDIT
        }

        // Extract human-readable Merchant / Payee
        var merchant = "KVB Payee"
        
        // Strip out standard boilerplates if present
        val cleanText = combinedText.replace(Regex("(?i)(?:not you\\?|if not you|call\\s+\\d+|for any query|toll free).*"), "")
        
        // The lazy 2–80 character group stops at the first terminator, so "Rs 250 paid to RAVI
        // STORES on 12" gives "RAVI STORES". Only the first keyword match is used.
        val towardsPattern = Pattern.compile("(?i)\\b(?:towards|to|at)\\s+([A-Za-z0-9\\s.'&-]{2,80}?)(?:\\s+info\\s*:|\\s+on\\s+[0-9]|\\s+ref|\\s+clear|\\s+bal|\\s+avl|\\.|$)", Pattern.CASE_INSENSITIVE)
        val towardsMatcher = towardsPattern.matcher(cleanText)
        if (towardsMatcher.find()) {
            merchant = towardsMatcher.group(1)?.trim() ?: "KVB Payee"
        }

        // The merchant is capped at 80 characters, and a found reference raises confidence from
        // 0.90 to 0.98.
        return ParsedBankMessage(
            amountPaise = amountPaise,
            direction = direction,
            transactionType = transactionType,
            bankName = bankName,
            accountSuffix = accountSuffix,
            merchantOrPayee = merchant.trim().take(80),
            referenceNumber = referenceNumber,
            reportedBalancePaise = reportedBalancePaise,
            isAtmCashMovement = transactionType.isCashMovement,
            confidence = if (referenceNumber != null) 0.98f else 0.90f,
            timestampEpochMs = date,
            sourcePackage = payload.packageName
        )
    }
}
