/*
 * Recognizes State Bank of India notifications and turns one into a ParsedBankMessage. canHandle
 * is a plain substring test on the sender and the text. parse joins the payload's title, text and
 * big text, and gives up unless the inherited isNonTransaction check passes and an amount is
 * found. It then uses inherited extractors for the balance, reference, account suffix and date.
 * Keyword tests on the lowercased text pick the direction and the transaction type, and a regex
 * chosen by direction pulls the payee from the text after helpline wording is cut off.
 */
package com.solvodex.android.domain.banking

import com.solvodex.android.domain.model.TransactionDirection
import com.solvodex.android.notification.model.RawNotificationPayload
import java.util.Locale
import java.util.regex.Pattern

class SbiBankParser : BaseIndianBankParser() {
    override val bankName: String = "State Bank of India"

    override fun canHandle(senderOrPackage: String, text: String): Boolean {
        val upper = "$senderOrPackage $text".uppercase(Locale.ROOT)
        // The bare "SBI" test already covers the three longer SBI codes, so any sender or body
        // containing "SBI" anywhere is accepted.
        return upper.contains("SBIUPI") || upper.contains("SBINB") || upper.contains("SBIPSG") || upper.contains("STATE BANK") || upper.contains("SBI")
    }

    override fun parse(payload: RawNotificationPayload): ParsedBankMessage? {
        // A missing part becomes an empty string, so inner double spaces can remain; trim only
        // clears the ends.
        val text = "${payload.title ?: ""} ${payload.text ?: ""} ${payload.bigText ?: ""}".trim()
        if (isNonTransaction(text)) return null
        // A message with no amount yields null, not a zero-amount result.
        val amountPaise = extractAmountPaise(text) ?: return null
        val availableBalancePaise = extractAvailableBalancePaise(text)
        val referenceNumber = extractReferenceNumber(text)
        val accountSuffix = extractAccountSuffix(text)
        // When the text carries no date, the notification's post time is used.
        val detectedDate = extractDateEpochMs(text) ?: payload.postTimeEpochMs
        val normalized = text.lowercase(Locale.ROOT)
        val isCredit = normalized.contains("credited") || normalized.contains("received")
        val isDebit = normalized.contains("debited") || normalized.contains("sent") || normalized.contains("withdrawn") || normalized.contains("paid") || normalized.contains("spent")
        val isRefundOrReversal = normalized.contains("refund") || normalized.contains("reversed") || normalized.contains("reversal")
        // A refund or reversal word forces CREDIT; otherwise CREDIT needs a credit word and no
        // debit word. So "Rs 500 credited, sent by X" becomes DEBIT, because it contains "sent".
        val direction = if (isRefundOrReversal || (isCredit && !isDebit)) TransactionDirection.CREDIT else TransactionDirection.DEBIT
        val isAtm = normalized.contains("atm") || normalized.contains("cash withdrawal")
        val isUpi = normalized.contains("upi")
        // The branches are checked in order, so a salary paid by NEFT becomes NEFT_TRANSFER. Text
        // with no type keyword falls back to the UPI types.
        val bankTransactionType = when {
            isRefundOrReversal -> BankTransactionType.REFUND_REVERSAL
            isAtm -> if (direction == TransactionDirection.DEBIT) BankTransactionType.ATM_WITHDRAWAL else BankTransactionType.ATM_DEPOSIT
            isUpi -> if (direction == TransactionDirection.DEBIT) BankTransactionType.UPI_DEBIT else BankTransactionType.UPI_CREDIT
            normalized.contains("neft") -> BankTransactionType.NEFT_TRANSFER
            normalized.contains("imps") -> BankTransactionType.IMPS_TRANSFER
            normalized.contains("salary") -> BankTransactionType.SALARY_CREDIT
            direction == TransactionDirection.DEBIT -> BankTransactionType.UPI_DEBIT
            else -> BankTransactionType.UPI_CREDIT
        }
        // Drop trailing helpline / disclaimer text before looking for the merchant
        val sanitizedText = text.replace(Regex("(?i)(?:not you\\?|if not you|call\\s+\\d+|for any query|toll free).*"), "")
        // Credits take the payee after "from", "received from" or "by", and debits after "to",
        // "at", "towards" or "transfer to". The lazy 2–80 character capture stops at "info:", "on"
        // plus a digit, "ref", "avl", "bal", a period or the end. For example, "paid to CITY MART
        // on 12" gives "CITY MART".
        val merchantPattern = if (direction == TransactionDirection.CREDIT) {
            Pattern.compile("(?i)(?:from|received from|by)\\s+([A-Za-z0-9\\s.'&-]{2,80}?)(?:\\s+info\\s*:|\\s+on\\s+[0-9]|\\s+ref|\\s+avl|\\s+bal|\\.|$)", Pattern.CASE_INSENSITIVE)
        } else {
            Pattern.compile("(?i)\\b(?:transfer\\s+to|towards|to|at|paid to)\\s+([A-Za-z0-9\\s.'&-]{2,80}?)(?:\\s+info\\s*:|\\s+on\\s+[0-9]|\\s+ref|\\s+avl|\\s+bal|\\.|$)", Pattern.CASE_INSENSITIVE)
        }
        val merchantMatcher = merchantPattern.matcher(sanitizedText)
        // With no match, the payee defaults to "SBI Payee".
        val merchant = if (merchantMatcher.find()) merchantMatcher.group(1)?.trim() ?: "SBI Payee" else "SBI Payee"
        // Confidence is 0.98 when a reference number was found and 0.90 otherwise; the payee is
        // capped at 80 characters.
        return ParsedBankMessage(
            amountPaise = amountPaise,
            direction = direction,
            transactionType = bankTransactionType,
            bankName = bankName,
            accountSuffix = accountSuffix,
            merchantOrPayee = merchant.take(80),
            referenceNumber = referenceNumber,
            reportedBalancePaise = availableBalancePaise,
            isAtmCashMovement = bankTransactionType.isCashMovement,
            confidence = if (referenceNumber != null) 0.98f else 0.90f,
            timestampEpochMs = detectedDate,
            sourcePackage = payload.packageName
        )
    }
}
