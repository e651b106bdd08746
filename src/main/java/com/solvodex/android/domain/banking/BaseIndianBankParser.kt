package com.solvodex.android.domain.banking

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

/**
 * Standardized base parser class that safely extracts key fields common to all Indian bank formats:
 * UPI Ref IDs, amounts, and balances, with safe no-match exit controls to prevent false inputs.
 */
abstract class BaseIndianBankParser : BankMessageParser {

    /**
     * Recognize and parse transaction amount as exact integer paise to prevent floating point errors.
     */
    protected fun extractAmountPaise(text: String): Long? {
        // The keyword comes before the amount, and the earliest match in the text wins. Example:
        // "debited by Rs 1,234.5" gives 123450 paise.
        val amountPattern = Pattern.compile(
            "(?:debited\\s+(?:for|by|with)?|spent|sent|paid|withdrawn|(?:cash\\s+)?withdrawal\\s+(?:of|at|from)?|credited\\s+(?:for|by|with)?|received|purchase\\s+of)\\s*(?:Rs\\.?|INR|₹)?\\s*([0-9,]+(?:\\.[0-9]{1,2})?)",
            Pattern.CASE_INSENSITIVE
        )
        val matcher = amountPattern.matcher(text)
        if (matcher.find()) {
            return parseToPaise(matcher.group(1) ?: return null)
        }

        // This is tried only when no keyword precedes an amount, for text like "INR 500 debited".
        val fallback = Pattern.compile(
            "(?:Rs\\.?|INR|₹)\\s*([0-9,]+(?:\\.[0-9]{1,2})?)\\s*(?:debited|credited|withdrawn|spent|sent|paid)",
            Pattern.CASE_INSENSITIVE
        )
        val fallbackMatcher = fallback.matcher(text)
        if (fallbackMatcher.find()) {
            return parseToPaise(fallbackMatcher.group(1) ?: return null)
        }
        return null
    }

    /**
     * Safely extract available balance (Bal/AvlBal/Available balance etc) separate from transaction amount.
     */
    protected fun extractAvailableBalancePaise(text: String): Long? {
        // Only the first balance label found is used, and the currency marker and "is" or ":" are
        // optional.
        val balPattern = Pattern.compile(
            "(?:avl(?:\\.|\\s+)?bal|available\\s+bal(?:ance)?|clear\\s+bal|total\\s+bal|bal:?)\\s*(?:is|:)?\\s*(?:Rs\\.?|INR|₹)?\\s*([0-9,]+(?:\\.[0-9]{1,2})?)",
            Pattern.CASE_INSENSITIVE
        )
        val balMatcher = balPattern.matcher(text)
        if (balMatcher.find()) {
            return parseToPaise(balMatcher.group(1) ?: return null)
        }
        return null
    }

    /**
     * Clean extraction of UPI Reference / RRN / Ref IDs.
     */
    protected fun extractReferenceNumber(text: String): String? {
        // Patterns are tried in order and the first non-blank capture wins, so an "info:" value
        // beats a labelled reference.
        val patterns = listOf(
            Pattern.compile("(?i)info\\s*:\\s*([A-Za-z0-9/_-]{6,35})"),
            Pattern.compile("(?i)(?:upi\\s*ref(?:\\s*no)?|rrn|ref\\s*no|txn\\s*id|utr)[:\\s/]+([A-Za-z0-9/_-]{6,35})"),
            Pattern.compile("(?i)UPI/([0-9]{10,25})"),
            Pattern.compile("(?i)Ref[:\\s]+([A-Za-z0-9/_-]{6,35})")
        )
        for (pat in patterns) {
            val m = pat.matcher(text)
            if (m.find()) {
                val ref = m.group(1)
                if (!ref.isNullOrBlank()) return ref.trim()
            }
        }
        return null
    }

    /**
     * Clean extraction of account suffix/digits.
     */
    protected fun extractAccountSuffix(text: String): String? {
        // Each pattern captures the last four digits after an optional label or mask, e.g. "A/c
        // XX1234" gives "1234".
        val patterns = listOf(
            Pattern.compile("(?i)(?:a/?c|acc?t?|account|card)\\s*(?:no\\.?|number|num)?[:\\s]*(?:ending\\s*(?:in|with)?\\s*)?[0-9*xX.••-]*\\s*([0-9]{4})\\b"),
            Pattern.compile("(?i)(?:ending\\s*(?:in|with)?\\s*[*xX.••-]*|[*xX.••-]{2,})\\s*([0-9]{4})\\b"),
            Pattern.compile("(?i)(?:a/?c|acc?t?|account)[:\\s]+([0-9]{4})\\b")
        )
        for (pat in patterns) {
            val m = pat.matcher(text)
            if (m.find()) {
                val suffix = m.group(1)
                if (!suffix.isNullOrBlank()) return suffix
            }
        }
        return null
    }

    /**
     * Attempt to parse a date string into epoch milliseconds using the device's default time zone.
     */
    protected fun extractDateEpochMs(text: String): Long? {
        val datePattern = Pattern.compile(
            "(?:on\\s+)?([0-3]?[0-9][-/](?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec|[0-1]?[0-9])[-/][0-9]{2,4})",
            Pattern.CASE_INSENSITIVE
        )
        val matcher = datePattern.matcher(text)
        if (matcher.find()) {
            val dateStr = matcher.group(1) ?: return null
            // Only the first date-like match is tried, against these formats in order. Strict
            // parsing rejects impossible days or months instead of rolling them over, and a
            // failure moves on to the next format. "yy" takes a two-digit year in the current
            // century window and reads a four-digit year as written ("yyyy" would read "24" as 24 AD).
            val formats = listOf("dd-MMM-yy", "dd/MM/yy", "dd-MM-yy")
            for (fmt in formats) {
                try {
                    val sdf = SimpleDateFormat(fmt, Locale.ENGLISH).apply { isLenient = false }
                    val date = sdf.parse(dateStr)
                    if (date != null) return date.time
                } catch (ignored: Exception) {}
            }
        }
        return null
    }

    /**
     * Heuristic filters that block OTP, promotional and failed-transaction messages.
     */
    protected fun isNonTransaction(text: String): Boolean {
        // Locale.ROOT keeps lowercasing independent of the device language. Any single phrase is
        // enough, and the checks are plain substring matches.
        val lower = text.lowercase(Locale.ROOT)
        if (lower.contains("otp") || lower.contains("one time password") || lower.contains("verification code") || lower.contains("secret code")) return true
        if (lower.contains("pre-approved") || lower.contains("apply for loan") || lower.contains("apply now") || lower.contains("congratulations! you are eligible")) return true
        if (lower.contains("failed") || lower.contains("declined") || lower.contains("unsuccessful") || lower.contains("could not be processed")) return true
        return false
    }

    /**
     * Commas are dropped and the fraction is padded or cut to two digits: "12.5" gives 1250, and
     * "1,234.567" gives 123456. Empty or non-numeric input returns null.
     */
    protected fun parseToPaise(raw: String): Long? {
        return try {
            val clean = raw.replace(",", "").trim()
            val parts = clean.split(".")
            val rupees = parts[0].toLong()
            val paise = if (parts.size > 1) {
                val pDigits = parts[1]
                pDigits.padEnd(2, '0').take(2).toLong()
            } else 0L
            rupees * 100L + paise
        } catch (ignored: Exception) {
            null
        }
    }
}
