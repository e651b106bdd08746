/*
 * Turns a bank transaction notification into a ParsedBankMessage and guesses the bank from the
 * package and text. canHandle screens the sender and requires a movement word plus a currency
 * marker. parse joins title, text and big text, and reads amount, balance, reference, account
 * suffix and date through the inherited helpers. It then classifies direction and type by keywords
 * and takes the payee from the text.
 */
package com.solvodex.android.domain.banking

import com.solvodex.android.domain.model.TransactionDirection
import com.solvodex.android.notification.model.RawNotificationPayload
import java.util.regex.Pattern

class GenericBankParser : BaseIndianBankParser() {

    override val bankName: String = "Bank"

    /**
     * A sender whose lowercased name contains any of the six listed substrings is refused before
     * the text is read. Otherwise both a movement word and a currency marker must appear, so "Rs
     * 500 debited" passes and "500 debited" does not.
     */
    override fun canHandle(senderOrPackage: String, text: String): Boolean {
        val lowerPkg = senderOrPackage.lowercase()
        if (lowerPkg.contains("paisa") || lowerPkg.contains("phonepe") || lowerPkg.contains("paytm") || 
            lowerPkg.contains("dreamplug") || lowerPkg.contains("npci") || lowerPkg.contains("bhim")) {
            return false
        }
        val haystack = "$senderOrPackage $text".lowercase()
        return (haystack.contains("debited") || haystack.contains("credited") || haystack.contains("withdrawn") ||
            haystack.contains("spent") || haystack.contains("sent") || haystack.contains("received") || haystack.contains("refund")) &&
            (haystack.contains("rs.") || haystack.contains("rs ") || haystack.contains("inr") || haystack.contains("₹"))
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

        // A refund or reversal word wins. Credit otherwise needs a credit word and no debit word,
        // so "received ... paid", or text with neither, becomes DEBIT.
        val direction = when {
            isRefund -> TransactionDirection.CREDIT
            isCredit && !isDebit -> TransactionDirection.CREDIT
            else -> TransactionDirection.DEBIT
        }

        val inferredBank = inferBankName(payload.packageName, combined)

        val isAtm = lower.contains("atm") || lower.contains("cash withdrawal")
        val isUpi = lower.contains("upi")
        // Branch order matters: a refunded ATM text is REFUND_REVERSAL, and an ATM text mentioning
        // UPI is an ATM type. Text naming no channel falls back to a UPI type picked by direction.
        val txType = when {
            isRefund -> BankTransactionType.REFUND_REVERSAL
            isAtm -> if (direction == TransactionDirection.DEBIT) BankTransactionType.ATM_WITHDRAWAL else BankTransactionType.ATM_DEPOSIT
            isUpi -> if (direction == TransactionDirection.DEBIT) BankTransactionType.UPI_DEBIT else BankTransactionType.UPI_CREDIT
            lower.contains("neft") -> BankTransactionType.NEFT_TRANSFER
            lower.contains("imps") -> BankTransactionType.IMPS_TRANSFER
            lower.contains("salary") -> BankTransactionType.SALARY_CREDIT
            else -> if (direction == TransactionDirection.DEBIT) BankTransactionType.UPI_DEBIT else BankTransactionType.UPI_CREDIT
        }

        // Cuts from the first footer phrase to the end of that line, because '.' does not cross
        // line breaks, so footer text is not read as a payee.
        val sanitized = combined.replace(Regex("(?i)(?:not you\\?|if not you|call\\s+\\d+|for any query|toll free).*"), "")

        // Lazily captures 2 to 80 characters after towards, to or at, and stops at info:, on plus
        // a digit, ref, clear, bal, avl, a period or the end. For example, "paid to ZOMATO on
        // 12-03" gives "ZOMATO".
        val merchantPattern = Pattern.compile(
            "(?i)\\b(?:towards|to|at)\\s+([A-Za-z0-9\\s.'&-]{2,80}?)(?:\\s+info\\s*:|\\s+on\\s+[0-9]|\\s+ref|\\s+clear|\\s+bal|\\s+avl|\\.|$)",
            Pattern.CASE_INSENSITIVE
        )
        val merchantMatcher = merchantPattern.matcher(sanitized)
        // With no match the payee is the inferred name plus " Payee", e.g. "Axis Bank Payee".
        val displayMerchant = if (merchantMatcher.find()) merchantMatcher.group(1)?.trim() ?: "$inferredBank Payee" else "$inferredBank Payee"

        // Confidence is 0.95 with a reference number and 0.88 without.
        return ParsedBankMessage(
            amountPaise = amountPaise,
            direction = direction,
            transactionType = txType,
            bankName = inferredBank,
            accountSuffix = acSuffix,
            merchantOrPayee = displayMerchant.trim().take(80),
            referenceNumber = refNo,
            reportedBalancePaise = reportedBal,
            isAtmCashMovement = txType.isCashMovement,
            confidence = if (refNo != null) 0.95f else 0.88f,
            timestampEpochMs = dateMs,
            sourcePackage = payload.packageName
        )
    }

    /**
     * Returns the first marker found, in fixed order and by substring anywhere, so text naming
     * both HDFC and SBI gives "HDFC Bank". No hit gives "Bank".
     */
    private fun inferBankName(packageName: String, text: String): String {
        val haystack = "$packageName $text".uppercase()
        return when {
            haystack.contains("HDFC") -> "HDFC Bank"
            haystack.contains("SBI") || haystack.contains("STATE BANK") -> "State Bank of India"
            haystack.contains("ICICI") -> "ICICI Bank"
            haystack.contains("AXIS") -> "Axis Bank"
            haystack.contains("PNB") || haystack.contains("PUNJAB NATIONAL") -> "Punjab National Bank"
            haystack.contains("CANARA") -> "Canara Bank"
            haystack.contains("BOB") || haystack.contains("BANK OF BARODA") -> "Bank of Baroda"
            haystack.contains("UNION") -> "Union Bank of India"
            haystack.contains("IDFC") -> "IDFC FIRST Bank"
            haystack.contains("INDUSIND") -> "IndusInd Bank"
            haystack.contains("YES") -> "Yes Bank"
            else -> "Bank"
        }
    }
}
