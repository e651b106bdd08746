/*
 * Turns the title, text and expanded text of a payment notification into a ParserResult. The
 * result is either NotTransaction with a reason, Parsed with a candidate, or NeedsReview with a
 * candidate and a main reason. parse runs a fixed pipeline. It merges and normalizes the text,
 * rejects OTP and promotional messages, then detects the failed and refund flags and the
 * direction. Next it extracts an amount in paise, setting aside balance figures, and then finds
 * the merchant, category, reference and a dedupe fingerprint. Keyword checks are substring tests
 * on lowercased text, and regex extraction runs on the case-preserved normalized text. Review
 * flags and a confidence score then pick the result type.
 */
package com.solvodex.android.domain.parser

import com.solvodex.android.domain.model.TransactionCategory
import com.solvodex.android.domain.model.TransactionDirection
import com.solvodex.android.notification.model.RawNotificationPayload
import java.security.MessageDigest
import java.util.Locale
import java.util.regex.Pattern

/**
 * Holds no fields, and every helper builds its keyword lists per call, so each parse depends only
 * on its payload.
 */
class TransactionParser {

    /**
     * The order of the checks matters. OTP and promotion rejection run before amount extraction,
     * so an OTP message that quotes an amount still returns AUTH_OR_OTP.
     */
    fun parse(payload: RawNotificationPayload): ParserResult {
        // Null parts become empty strings and are dropped by the blank filter below, so they add
        // no stray spaces.
        val rawTitle = payload.title?.trim() ?: ""
        val rawText = payload.text?.trim() ?: ""
        val rawBigText = payload.bigText?.trim() ?: ""
        
        // Merge all title and text details
        val combinedRawText = listOf(rawTitle, rawText, rawBigText)
            .filter { it.isNotBlank() }
            .joinToString(" ")
            .trim()

        if (combinedRawText.isBlank()) {
            return ParserResult.NotTransaction(NotTransactionReason.EMPTY_OR_NO_TEXT)
        }

        // 1. Normalize text to standard single spaces
        val normalizedText = normalizeWhitespace(combinedRawText)
        // Locale.ROOT keeps lowercasing independent of the device locale, so keyword matching
        // behaves the same on every device.
        val lowerText = normalizedText.lowercase(Locale.ROOT)

        // 2. Reject OTP / verification / auth contexts
        if (isOtpOrAuthNotification(lowerText)) {
            return ParserResult.NotTransaction(NotTransactionReason.AUTH_OR_OTP)
        }

        // 3. Reject promotional / marketing / loan offers
        if (isPromotionalOrOffer(lowerText)) {
            return ParserResult.NotTransaction(NotTransactionReason.OFFER_OR_PROMOTION)
        }

        // 4. Handle Failed transactions
        val isFailed = isFailedTransaction(lowerText)

        // 5. Identify Refund / Reversal
        val isRefund = isRefundOrReversal(lowerText)

        // 6. Recognize Balance Inquiry Only
        val direction = detectDirection(lowerText)
        // Balance-only rejection applies only when no direction keyword was found. For example,
        // "Your balance is Rs 500" is rejected, but "Rs 200 debited, your balance is Rs 500"
        // continues.
        if (direction == null && isBalanceInquiryOnly(lowerText)) {
            return ParserResult.NotTransaction(NotTransactionReason.BALANCE_INQUIRY_ONLY)
        }

        // 7. Extract Transaction Amount in paise (distinguishing balances)
        val amountResult = extractTransactionAmountPaise(normalizedText)
        // Text with no recognizable currency amount is reported as an unsupported format rather
        // than as a non-transaction.
        if (amountResult is AmountExtractionResult.NoAmountFound) {
            return ParserResult.NotTransaction(NotTransactionReason.UNSUPPORTED_LANGUAGE_OR_FORMAT)
        }
        
        val amountPaise: Long?
        val hasAmbiguousAmounts: Boolean
        when (amountResult) {
            is AmountExtractionResult.Success -> {
                amountPaise = amountResult.amountPaise
                hasAmbiguousAmounts = false
            }
            is AmountExtractionResult.AmbiguousMultipleAmounts -> {
                // For ambiguous text, the first non-balance amount in text order is used, and a
                // review flag is raised below.
                amountPaise = amountResult.firstAmountPaise
                hasAmbiguousAmounts = true
            }
            is AmountExtractionResult.BalanceOnlyFound -> {
                return ParserResult.NotTransaction(NotTransactionReason.BALANCE_INQUIRY_ONLY)
            }
            else -> {
                amountPaise = null
                hasAmbiguousAmounts = false
            }
        }

        // 8. Extract Merchant Name/Payee
        val merchant = extractMerchant(normalizedText, lowerText)

        // 9. Classify Category Guess
        val category = classifyCategory(lowerText, merchant, isRefund)

        // 10. Extract Reference Number if available
        val refNumber = extractReferenceNumber(normalizedText)

        // 11. Create Fingerprint
        val fingerprint = computeFingerprint(
            sourcePackage = payload.packageName,
            amountPaise = amountPaise ?: 0L,
            direction = direction?.name ?: "UNKNOWN",
            merchant = merchant,
            postTimeEpochMs = payload.postTimeEpochMs,
            refNumber = refNumber
        )

        // 12. Calculate Review Flags and Confidence
        val reviewFlags = mutableListOf<ReviewReason>()
        // The order of these adds decides the main reason chosen for NeedsReview. Failure comes
        // first, then ambiguity, refund, missing direction, uncertain merchant and transfer.
        if (isFailed) reviewFlags.add(ReviewReason.FAILED_TRANSACTION_ALERT)
        if (hasAmbiguousAmounts) reviewFlags.add(ReviewReason.AMBIGUOUS_MULTIPLE_AMOUNTS)
        if (isRefund) reviewFlags.add(ReviewReason.REFUND_OR_REVERSAL)
        if (direction == null) reviewFlags.add(ReviewReason.LOW_CONFIDENCE)
        // cleanMerchantName can shorten a validated name, for example "Co." down to ".", so a
        // short result is flagged even when a pattern matched.
        if (merchant == null || merchant.length <= 2) reviewFlags.add(ReviewReason.UNCERTAIN_MERCHANT)
        if (category == TransactionCategory.TRANSFER) reviewFlags.add(ReviewReason.SUSPECTED_TRANSFER)

        // Calculate confidence score
        var confidence = 0.95f
        // A failed alert overrides all deductions with a flat 0.2.
        if (isFailed) confidence = 0.2f
        else {
            // Deductions stack. Ambiguous amounts with no merchant give 0.95 - 0.25 - 0.15 = 0.55.
            if (hasAmbiguousAmounts) confidence -= 0.25f
            if (isRefund) confidence -= 0.15f
            if (direction == null) confidence -= 0.35f
            if (merchant == null) confidence -= 0.15f
            if (amountPaise == null || amountPaise <= 0L) confidence -= 0.50f
        }
        // The worst case is 0.95 - 0.25 - 0.15 - 0.35 - 0.15 - 0.50 = -0.45, which this clamps to
        // 0.0.
        confidence = confidence.coerceIn(0.0f, 1.0f)

        // The merchant falls back to "Unknown Payee" only here. The flags, category and
        // fingerprint above were all computed from the null value, and the fingerprint uses "none"
        // for it.
        val candidate = TransactionCandidate(
            amountPaise = amountPaise,
            currencyCode = "INR",
            direction = direction,
            merchant = merchant ?: "Unknown Payee",
            timestampEpochMs = payload.postTimeEpochMs,
            sourcePackage = payload.packageName,
            confidence = confidence,
            reviewReasons = reviewFlags,
            suggestedCategory = category,
            isRefundOrReversal = isRefund,
            isFailed = isFailed,
            dedupeFingerprint = fingerprint
        )

        // 13. Return ParserResult
        return when {
            // The failed check comes first, so a failed alert always goes to review with
            // FAILED_TRANSACTION_ALERT, whatever else was found.
            isFailed -> {
                ParserResult.NeedsReview(candidate, ReviewReason.FAILED_TRANSACTION_ALERT)
            }
            // When no flag is raised, confidence is 0.95 unless the amount is missing. So "Rs 250
            // paid to Cafe Mocha on UPI" becomes Parsed with 25000 paise and a DEBIT direction.
            confidence >= 0.90f && reviewFlags.isEmpty() && amountPaise != null && direction != null -> {
                ParserResult.Parsed(candidate)
            }
            else -> {
                // The list is empty here only when the amount is null, so LOW_CONFIDENCE is the
                // fallback reason.
                val primaryReason = reviewFlags.firstOrNull() ?: ReviewReason.LOW_CONFIDENCE
                ParserResult.NeedsReview(candidate, primaryReason)
            }
        }
    }

    private fun normalizeWhitespace(text: String): String {
        // Replace non-breaking spaces, zero-width chars, multiple spaces/newlines with a single space
        return text.replace(Regex("[\\u00A0\\u200B\\u200C\\u200D\\uFEFF\\s]+"), " ").trim()
    }

    /**
     * An OTP keyword alone rejects the text, unless "successfully paid" appears. For example,
     * "Successfully paid Rs 100. Do not share your PIN" passes through.
     */
    private fun isOtpOrAuthNotification(lowerText: String): Boolean {
        val otpKeywords = listOf(
            "otp", "one time password", "verification code", "secret code",
            "do not share", "never share", "use code", "valid for", "is your login code"
        )
        return otpKeywords.any { lowerText.contains(it) } && !lowerText.contains("successfully paid")
    }

    /**
     * Promotional wording is ignored when debit or credit wording is also present, so "Cashback
     * offer: Rs 50 credited" is still parsed.
     */
    private fun isPromotionalOrOffer(lowerText: String): Boolean {
        val promoKeywords = listOf(
            "pre-approved", "pre approved", "instant loan", "get up to", "flat discount",
            "cashback offer", "apply now", "limited period offer", "claim your offer",
            "hurry", "win up to", "congratulations! you are eligible"
        )
        return promoKeywords.any { lowerText.contains(it) } && 
               !lowerText.contains("debited") && 
               !lowerText.contains("credited") && 
               !lowerText.contains("paid to")
    }

    /**
     * This only sets a flag. A failed message still goes through amount and merchant extraction so
     * the candidate can be reviewed.
     */
    private fun isFailedTransaction(lowerText: String): Boolean {
        val failedKeywords = listOf(
            "failed", "declined", "unsuccessful", "transaction failed",
            "payment failed", "could not be processed", "rejected", "payment was declined"
        )
        return failedKeywords.any { lowerText.contains(it) }
    }

    /**
     * A refund changes the category to OTHER and lowers confidence. The direction tie-break in
     * detectDirection checks for "refund" and "reversal" on its own.
     */
    private fun isRefundOrReversal(lowerText: String): Boolean {
        val refundKeywords = listOf(
            "refund", "refunded", "reversal", "reversed", "money reversed", "money refunded"
        )
        return refundKeywords.any { lowerText.contains(it) }
    }

    /**
     * Consulted only when no direction keyword matched.
     */
    private fun isBalanceInquiryOnly(lowerText: String): Boolean {
        val balanceOnlyKeywords = listOf(
            "your balance is", "account balance is", "clear balance is", "balance inquiry"
        )
        return balanceOnlyKeywords.any { lowerText.contains(it) }
    }

    /**
     * Both lists are matched as substrings. The result is null when neither list matches, and
     * parse then flags LOW_CONFIDENCE and subtracts 0.35.
     */
    private fun detectDirection(lowerText: String): TransactionDirection? {
        val debitKeywords = listOf(
            "debited", "spent", "paid to", "sent to", "sent ", "withdrawn", "payment of",
            "purchase of", "purchased at", "charged", "paid rs", "paid inr", "paid ₹",
            "transfer to", "transferred to"
        )
        val creditKeywords = listOf(
            "credited", "received from", "received rs", "received inr", "received ₹",
            "deposited", "added to your", "cashback received", "cashback credited",
            "refund credited", "refund of", "salary credited", "payroll"
        )

        val isDebit = debitKeywords.any { lowerText.contains(it) }
        val isCredit = creditKeywords.any { lowerText.contains(it) }

        return when {
            isDebit && !isCredit -> TransactionDirection.DEBIT
            isCredit && !isDebit -> TransactionDirection.CREDIT
            // For example, "Refund of Rs 200 credited for order paid to Shop" matches both lists
            // and contains "refund", so the result is CREDIT.
            isDebit && isCredit -> {
                // Both kinds of keywords present: refunds and reversals count as CREDIT, everything else as DEBIT.
                if (lowerText.contains("refund") || lowerText.contains("reversal")) {
                    TransactionDirection.CREDIT
                } else {
                    TransactionDirection.DEBIT
                }
            }
            else -> null
        }
    }

    /**
     * Outcome of amount extraction. parse turns NoAmountFound and BalanceOnlyFound into
     * NotTransaction results.
     */
    private sealed class AmountExtractionResult {
        data class Success(val amountPaise: Long) : AmountExtractionResult()
        data class AmbiguousMultipleAmounts(val firstAmountPaise: Long, val allAmounts: List<Long>) : AmountExtractionResult()
        object BalanceOnlyFound : AmountExtractionResult()
        object NoAmountFound : AmountExtractionResult()
    }

    /**
     * In the first alternative, the currency comes before the number and the number is captured in
     * group 1. In the second, it comes after and the number is in group 2. Comma groups of 2 or 3
     * digits accept Indian grouping such as "1,23,456.78". Matching is case-insensitive, so "rs"
     * and "inr" are found too.
     */
    private fun extractTransactionAmountPaise(text: String): AmountExtractionResult {
        // Matches ₹ 1,234.56, INR 500.00, Rs. 250, 450 rs, 10.50 INR, etc.
        val amountRegex = Pattern.compile(
            "(?:₹|INR|Rs\\.?|RS\\.?)\\s*([0-9]{1,3}(?:,[0-9]{2,3})+(?:\\.[0-9]{1,2})?|[0-9]+(?:\\.[0-9]{1,2})?)|([0-9]{1,3}(?:,[0-9]{2,3})*(?:\\.[0-9]{1,2})?|[0-9]+(?:\\.[0-9]{1,2})?)\\s*(?:INR|Rs\\.?|rupees?)",
            Pattern.CASE_INSENSITIVE
        )
        
        val matcher = amountRegex.matcher(text)
        val transactionAmounts = mutableListOf<ExtractedAmount>()

        while (matcher.find()) {
            val numStr = matcher.group(1) ?: matcher.group(2) ?: continue
            
            // Extract preceding words for context evaluation (up to 35 chars before match)
            val matchStart = matcher.start()
            // Looks back at most 35 characters before the match, clamped at the start of the text.
            val contextStart = (matchStart - 35).coerceAtLeast(0)
            // The lookback can reach into an earlier clause. For "Rs 500 debited. Avl bal Rs
            // 1,000", 500 is a transaction amount and 1,000 is a balance, giving Success(50000).
            val precedingText = text.substring(contextStart, matchStart).lowercase(Locale.ROOT)
            
            val isBalanceAmount = isPrecededByBalanceKeyword(precedingText)
            val parsedPaise = parseAmountStringToPaise(numStr)
            
            // Zero amounts and numbers that fail to parse are dropped, so every kept amount is
            // positive.
            if (parsedPaise != null && parsedPaise > 0L) {
                transactionAmounts.add(ExtractedAmount(parsedPaise, isBalanceAmount))
            }
        }

        if (transactionAmounts.isEmpty()) {
            return AmountExtractionResult.NoAmountFound
        }

        // Separate actual action transactions from stated balances
        val transactionOnly = transactionAmounts.filter { !it.isBalance }
        val balanceOnly = transactionAmounts.filter { it.isBalance }

        return when {
            // Exactly one non-balance amount wins, even when balance amounts are also present.
            transactionOnly.size == 1 -> AmountExtractionResult.Success(transactionOnly.first().paise)
            transactionOnly.size > 1 -> {
                // Multiple non-balance amounts found.
                // We'll mark as ambiguous to trigger manual confirmation review, but populate with the first action
                AmountExtractionResult.AmbiguousMultipleAmounts(
                    transactionOnly.first().paise,
                    transactionOnly.map { it.paise }
                )
            }
            // Reached only when every match was a balance figure.
            balanceOnly.isNotEmpty() -> AmountExtractionResult.BalanceOnlyFound
            else -> AmountExtractionResult.NoAmountFound
        }
    }

    /**
     * Contains checks on the lookback. "bal " and "balance " also match text where the keyword
     * appears earlier in the 35 characters.
     */
    private fun isPrecededByBalanceKeyword(lookback: String): Boolean {
        val balancePrefixes = listOf(
            "avl bal", "available bal", "avl. bal", "available balance",
            "updated bal", "clear bal", "total bal", "rem bal", "remaining bal",
            "bal:", "bal ", "balance:", "balance ", "a/c bal", "acct bal"
        )
        return balancePrefixes.any { lookback.contains(it) }
    }

    /**
     * "1,234.5" becomes "1234.5", then 1234 * 100 + 50 = 123450. A whole part too long for Long
     * throws, and the exception is caught and returns null.
     */
    private fun parseAmountStringToPaise(rawAmount: String): Long? {
        return try {
            val clean = rawAmount.replace(",", "").trim()
            val parts = clean.split(".")
            val wholePart = parts[0].toLong()
            val centsPart = if (parts.size > 1) {
                // A single decimal digit is padded, so "5" becomes "50". At most two digits are
                // kept.
                val centsStr = parts[1].padEnd(2, '0').take(2)
                centsStr.toLong()
            } else {
                0L
            }
            wholePart * 100L + centsPart
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Patterns are tried in list order, and only the first match of each is considered. The first
     * one that passes validation wins. If none does, the brand list and then the salary keywords
     * are used. The lazy name capture stops at the earliest terminator, so "Paid to Cafe Mocha on
     * 12 Mar" yields "Cafe Mocha". Matching the case-preserved text keeps the merchant's own
     * capitalization.
     */
    private fun extractMerchant(text: String, lowerText: String): String? {
        // Patterns for extracting merchant names
        val merchantPatterns = listOf(
            // Paid to Merchant / Sent to Merchant
            Pattern.compile("(?i)(?:paid to|sent to|transfer to|transferred to)\\s+([A-Za-z0-9\\s&.'-]{2,40}?)(?:\\s+using|\\s+on|\\s+ref|\\s+upi|\\s+via|\\s+from|\\s+avl|\\s+bal|\\.|,|$)", Pattern.CASE_INSENSITIVE),
            
            // at Merchant
            Pattern.compile("(?i)\\b(?:at)\\s+([A-Za-z0-9\\s&.'-]{2,35}?)(?:\\s+using|\\s+on|\\s+ref|\\s+upi|\\s+via|\\s+from|\\s+avl|\\s+bal|\\.|,|$)", Pattern.CASE_INSENSITIVE),
            
            // Received from Merchant / from Merchant
            Pattern.compile("(?i)(?:received\\s+(?:(?:₹|INR|Rs\\.?)\\s*[0-9,.]+\\s+)?from|received from|from)\\s+([A-Za-z0-9\\s&.'-]{2,35}?)(?:\\s+using|\\s+on|\\s+ref|\\s+upi|\\s+via|\\s+in|\\.|,|$)", Pattern.CASE_INSENSITIVE),
            
            // by Merchant
            Pattern.compile("(?i)(?:by)\\s+([A-Za-z0-9\\s&.'-]{2,35}?)(?:\\s+using|\\s+on|\\s+ref|\\s+upi|\\s+via|\\.|,|$)", Pattern.CASE_INSENSITIVE),
            
            // vpa handle, e.g. name@bank
            Pattern.compile("(?i)(?:vpa\\s+)([a-zA-Z0-9.\\-_@]{3,40})", Pattern.CASE_INSENSITIVE)
        )

        // The "at" pattern comes before the "from" pattern, so for text with both an "at" clause
        // and a "from" clause, the "at" name is tried first.
        for (pattern in merchantPatterns) {
            val matcher = pattern.matcher(text)
            if (matcher.find()) {
                val candidate = matcher.group(1)?.trim()
                if (!candidate.isNullOrBlank() && isValidMerchantCandidate(candidate)) {
                    // Validation runs on the raw capture, before cleaning.
                    return cleanMerchantName(candidate)
                }
            }
        }

        // Handle identifiable brands directly from brand map if not found via patterns
        val knownMerchants = listOf(
            "Swiggy", "Zomato", "Starbucks", "Uber", "Ola", "Rapido", "Amazon",
            "Flipkart", "Myntra", "Blinkit", "Zepto", "Instamart", "Airtel",
            "Jio", "Bescom", "Netflix", "Spotify", "BookMyShow", "Apollo",
            "Pharmeasy", "DMart", "Reliance", "Tata Neu"
        )
        // The first brand in list order whose lowercase form appears in the text wins, and it is
        // returned in the list's capitalization.
        for (brand in knownMerchants) {
            if (lowerText.contains(brand.lowercase(Locale.ROOT))) {
                return brand
            }
        }

        // Handle "Salary" match
        if (lowerText.contains("salary") || lowerText.contains("payroll")) {
            // Returned only when no pattern or brand matched.
            return "Salary"
        }

        return null
    }

    /**
     * Rejects captures that name the user's own account or card instead of a payee, such as "your
     * a/c XX1234".
     */
    private fun isValidMerchantCandidate(name: String): Boolean {
        val lower = name.lowercase(Locale.ROOT)
        // Reject if it contains generic bank/account identifiers
        val invalidTokens = listOf("your a/c", "acct", "account", "bank", "credit card", "debit card")
        // Substring checks, so "bank" also rejects a capture like "Bankside Cafe".
        if (invalidTokens.any { lower.contains(it) }) return false
        // Must not be too long or too short
        if (name.length !in 3..40) return false
        return true
    }

    /**
     * Removes company suffix words and connectors, then any character other than letters, digits,
     * spaces, "&", "." and "-". Apostrophes allowed by the capture are removed here. For example,
     * "Foo Pvt Ltd" becomes "Foo".
     */
    private fun cleanMerchantName(name: String): String {
        return name
            .replace(Regex("(?i)\\b(?:pvt|ltd|limited|llp|inc|co|corp|via|upi)\\b"), "")
            .replace(Regex("[^a-zA-Z0-9\\s&.-]"), "")
            .replace(Regex("\\s+"), " ")
            .trim()
    }

    /**
     * Refund, salary and self-transfer checks come first and override merchant matching. After
     * them, the keyword lists are tested in order over the text plus the merchant, and the first
     * list that matches sets the category.
     */
    private fun classifyCategory(lowerText: String, merchant: String?, isRefund: Boolean): TransactionCategory {
        if (isRefund) return TransactionCategory.OTHER
        if (lowerText.contains("salary") || lowerText.contains("payroll")) return TransactionCategory.INCOME
        if (lowerText.contains("self transfer") || lowerText.contains("transferred to own")) return TransactionCategory.TRANSFER
        
        val m = merchant?.lowercase(Locale.ROOT) ?: ""
        val combined = "$lowerText $m"
        
        return when {
            // FOOD is tested before the other lists, so text mentioning both "zomato" and "uber"
            // is FOOD.
            listOf("swiggy", "zomato", "starbucks", "mcdonald", "kfc", "burger", "cafe", "restaurant", "pizza", "blinkit", "zepto", "instamart", "chai", "bakery", "grocery").any { combined.contains(it) } -> TransactionCategory.FOOD
            listOf("uber", "ola", "rapido", "metro", "petrol", "diesel", "fuel", "indian oil", "bpcl", "hpcl", "shell", "irctc", "makemytrip", "redbus", "flight", "toll").any { combined.contains(it) } -> TransactionCategory.TRANSPORT
            listOf("amazon", "flipkart", "myntra", "zara", "nykaa", "ajio", "retail", "supermarket", "dmart", "store", "mall").any { combined.contains(it) } -> TransactionCategory.SHOPPING
            // Two-letter entries are matched as whole words, so "vi" inside "service" does not
            // select BILLS. Longer entries use plain substring checks.
            listOf("electricity", "water", "gas", "bescom", "airtel", "jio", "vodafone", "vi", "broadband", "tata play", "recharge", "bill payment", "lic", "insurance").any { if (it.length == 2) Regex("\\b$it\\b").containsMatchIn(combined) else combined.contains(it) } -> TransactionCategory.BILLS
            listOf("apollo", "pharmeasy", "1mg", "hospital", "clinic", "pharmacy", "medplus", "doctor", "practo", "diagnostic").any { combined.contains(it) } -> TransactionCategory.HEALTH
            listOf("netflix", "spotify", "bookmyshow", "prime video", "hotstar", "disney", "youtube", "pvr", "inox", "cinema", "movie", "steam").any { combined.contains(it) } -> TransactionCategory.ENTERTAINMENT
            else -> TransactionCategory.OTHER
        }
    }

    /**
     * The labeled pattern is tried first and takes 8 to 22 alphanumerics after a label such as
     * "UPI Ref No:". The second pattern accepts 8 to 18 digits after "ref", "ref is" or "ref:".
     */
    private fun extractReferenceNumber(text: String): String? {
        val patterns = listOf(
            Pattern.compile("(?i)(?:upi\\s+ref(?:\\s+no)?|ref\\s+no|rrn|txn\\s+id|ref)\\s*[:.]?\\s*([A-Za-z0-9]{8,22})", Pattern.CASE_INSENSITIVE),
            Pattern.compile("(?i)(?:ref(?:\\s+is|:)?\\s*)([0-9]{8,18})", Pattern.CASE_INSENSITIVE)
        )
        for (p in patterns) {
            val m = p.matcher(text)
            if (m.find()) {
                val ref = m.group(1)?.trim()
                if (!ref.isNullOrBlank()) return ref
            }
        }
        return null
    }

    /**
     * The key with a reference is readable text and does not depend on time or merchant, so the
     * same reference seen again later gives the same fingerprint. Without a reference, the key is
     * hashed and uses a time bucket. A null package appears as "null" in the key.
     */
    private fun computeFingerprint(
        sourcePackage: String?,
        amountPaise: Long,
        direction: String,
        merchant: String?,
        postTimeEpochMs: Long,
        refNumber: String?
    ): String {
        // 1. If a transaction reference number exists, fingerprint based on package, amount, direction and reference number
        if (!refNumber.isNullOrBlank()) {
            return "REF:$sourcePackage:$amountPaise:$direction:$refNumber"
        }

        // 2. Otherwise, use a time-bucket (5-minute window) to group rapid duplicates
        val normalizedMerchant = merchant?.trim()?.lowercase(Locale.ROOT) ?: "none"
        // Each bucket is 300000 ms. Posts at 1,000,000 ms and 1,200,000 ms fall in buckets 3 and
        // 4, so duplicates near a boundary get different fingerprints.
        val timeBucket = postTimeEpochMs / (5 * 60 * 1000L) // 5-minute window

        val rawKey = "$sourcePackage|$amountPaise|$direction|$normalizedMerchant|$timeBucket"
        return try {
            val md = MessageDigest.getInstance("MD5")
            // Each digest byte becomes two lowercase hex digits, giving a 32-character string.
            md.digest(rawKey.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            // If the digest fails, the unhashed key is returned, so the fingerprint format differs
            // in that case.
            rawKey
        }
    }

    /**
     * One regex match: its value in paise and whether a balance keyword came before it.
     */
    private data class ExtractedAmount(val paise: Long, val isBalance: Boolean)
}
