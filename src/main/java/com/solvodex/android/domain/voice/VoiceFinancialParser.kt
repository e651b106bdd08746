/*
 * Turns a speech transcript into a VoiceIntent by running keyword checks in a fixed order on a
 * lowercased copy, and the first check that matches decides the result. Query intents are
 * therefore tested before cash withdrawal, income and expense logging, and anything left over
 * becomes general chat. Amounts come from extractPaiseFromSpeech: it takes the first positive
 * digit number as paise, or else sums English number words as whole rupees. Bank, category and
 * merchant helpers are ordered keyword tables or regexes. The trimmed original text goes to the
 * regexes that pull out names, and the lowercase copy goes to the keyword tests.
 */
package com.solvodex.android.domain.voice

import java.util.Locale
import java.util.regex.Pattern

/**
 * On-device natural language parser for local speech transcriptions.
 * Extracts financial amounts, currency metrics, category tags, merchants, and banks.
 */
object VoiceFinancialParser {

    /** "ola" as a word of its own, not inside "cola" or "granola". */
    private val OLA_WORD = Regex("\\bola\\b")

    /**
     * Maps single lowercase tokens to values for parseNumberWords, where units and tens add to a
     * running group, "hundred" multiplies that group, and thousand, lakh and crore close the group
     * into the total.
     */
    private val NUMBER_WORDS = mapOf(
        "zero" to 0L, "one" to 1L, "two" to 2L, "three" to 3L, "four" to 4L,
        "five" to 5L, "six" to 6L, "seven" to 7L, "eight" to 8L, "nine" to 9L,
        "ten" to 10L, "eleven" to 11L, "twelve" to 12L, "thirteen" to 13L,
        "fourteen" to 14L, "fifteen" to 15L, "sixteen" to 16L, "seventeen" to 17L,
        "eighteen" to 18L, "nineteen" to 19L, "twenty" to 20L, "thirty" to 30L,
        "forty" to 40L, "fifty" to 50L, "sixty" to 60L, "seventy" to 70L,
        "eighty" to 80L, "ninety" to 90L, "hundred" to 100L, "thousand" to 1000L,
        "lakh" to 100_000L, "crore" to 10_000_000L
    )

    /**
     * The order of checks matters because each one returns as soon as it matches, so a phrase that
     * fits several intents gets the earliest one, e.g. "compare my budget this month" gives
     * QueryCompareLastMonth, never InquireBudget.
     */
    fun parseSpeech(transcript: String): VoiceIntent {
        val clean = transcript.trim()
        if (clean.isBlank()) {
            // A blank or whitespace-only transcript gives a chat reply with a usage hint instead
            // of null, so callers always receive an intent.
            return VoiceIntent.GeneralChat("I couldn't hear any speech. Try saying \"I spent 250 rupees on lunch.\"")
        }

        // Every keyword test below uses this copy, while clean is kept for regex matching so that
        // extracted names keep the speaker's casing.
        val lower = clean.lowercase()

        // 1. Check for Balance query
        if (lower.contains("total balance") || lower.contains("my balance") || lower.contains("account balance")) {
            // The bank is optional here, and a null result means the query names no bank.
            val matchedBank = matchBank(lower)
            return VoiceIntent.InquireBalance(matchedBank)
        }

        // 1.a Check for month-over-month comparison
        if ((lower.contains("compare") && (lower.contains("last month") || lower.contains("previous month") || lower.contains("month")))) {
            // The bare "month" test already covers the other two phrases, so any transcript with
            // both "compare" and "month" lands here.
            return VoiceIntent.QueryCompareLastMonth
        }

        // 1.b Check for reduction advice queries
        if (lower.contains("reduce") || lower.contains("cut cost") || lower.contains("save money") || lower.contains("spend less")) {
            return VoiceIntent.QueryReduceSpending
        }

        // 1.c Check for savings queries (e.g., "did I save this month?", "money did I save?")
        val isSavingsQuery = !lower.contains("savings account") && !lower.contains("saving account") && (
            lower.contains("did i save") ||
            lower.contains("my savings") ||
            lower.contains("money did i save") ||
            lower.contains("how much did i save") ||
            lower.contains("how much money did i save") ||
            lower.contains("saved this month") ||
            lower.contains("how much saved")
        )
        // Phrases such as "my savings account" contain "my savings", and the account exclusions
        // above keep them from being read as a savings query.
        if (isSavingsQuery) {
            return VoiceIntent.QuerySavings
        }

        // 1.d Check for analysis & habits queries
        if (lower.contains("analyze") || lower.contains("habits") || lower.contains("spending analysis") || lower.contains("pattern")) {
            // These are plain substring tests, so "pattern" or "habits" anywhere in the sentence
            // is enough.
            return VoiceIntent.QueryAnalyzeHabits
        }

        // 1.e Check for recent transaction history queries
        if (lower.contains("recent transaction") || lower.contains("latest transaction") || lower.contains("recent expense") || lower.contains("last transaction") || lower.contains("history")) {
            // Any mention of "history" counts as a recent-transactions request.
            return VoiceIntent.QueryRecentTransactions
        }

        // 1.f Check for top/biggest category queries
        if (lower.contains("which category") || lower.contains("top category") || lower.contains("expense category") || 
            lower.contains("highest spending") || lower.contains("top spending") || lower.contains("biggest category") ||
            lower.contains("category costs")) {
            return VoiceIntent.QueryTopCategory
        }

        // 1.g Check for biggest expense / max expense queries
        if (lower.contains("biggest expense") || lower.contains("largest expense") || lower.contains("biggest purchase") ||
            lower.contains("maximum expense") || lower.contains("highest expense")) {
            return VoiceIntent.QueryBiggestExpense
        }

        // 1.h Check for specific merchant spending queries (e.g., "How much did I spend on Uber?")
        val merchantQueryPattern = Pattern.compile(
            """(?i)(?:how\s+much\s+(?:did\s+i\s+)?spend\s+(?:on|at)|spend\s+on|spent\s+on)\s+([A-Za-z0-9\s]{2,25}?)(\?|\.|$)""",
            Pattern.CASE_INSENSITIVE
        )
        val mMatcher = merchantQueryPattern.matcher(clean)
        if (mMatcher.find()) {
            val potentialMerchant = mMatcher.group(1)?.trim()
            // "today" and "this month" are dropped here so that they reach the timeframe branch
            // below rather than being taken as merchant names.
            if (!potentialMerchant.isNullOrBlank() && !potentialMerchant.equals("today", ignoreCase = true) && !potentialMerchant.equals("this month", ignoreCase = true)) {
                // Only the first character is uppercased, so "uber eats" becomes "Uber eats".
                val capitalizedMerchant = potentialMerchant.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
                return VoiceIntent.QueryMerchantSpend(capitalizedMerchant)
            }
        }

        // 1.i Check for spending queries (today/month)
        if (lower.contains("what did i spend") || lower.contains("how much did i spend") || 
            lower.contains("spend today") || lower.contains("expenses this month") || 
            lower.contains("spend this month") || lower.contains("show my expenses") ||
            lower.contains("spent today")) {
            // "month" anywhere selects MONTH, and every other match defaults to TODAY, e.g. "show
            // my expenses" gives TODAY.
            val timeframe = if (lower.contains("month")) "MONTH" else "TODAY"
            return VoiceIntent.InquireSpending(timeframe)
        }

        // 1.j Check for budget queries
        if (lower.contains("budget left") || lower.contains("how much budget") || 
            lower.contains("daily allowance") || lower.contains("left in my budget") ||
            lower.contains("remaining budget") || lower.contains("in my budget") ||
            lower.contains("remaining in budget")) {
            return VoiceIntent.InquireBudget
        }

        // 1.k Check for ATM withdrawal / cash withdrawal queries
        if (lower.contains("withdrew") || Regex("\\batm\\b").containsMatchIn(lower) || lower.contains("cash withdrawal")) {
            // The word "atm" is matched as a whole word, so "atmosphere" does not trigger a
            // withdrawal, and the amount is read from the lowercased text.
            val amountPaise = extractPaiseFromSpeech(lower)
            // A withdrawal that names no bank is assigned to this fixed bank name.
            val matchedBank = matchBank(lower) ?: "Karur Vysya Bank"
            if (amountPaise != null && amountPaise > 0) {
                return VoiceIntent.AtmWithdrawal(amountPaise, matchedBank)
            } else {
                // A withdrawal request with no usable amount asks for the amount instead of
                // falling through to expense parsing.
                return VoiceIntent.AmbiguousExpense(clean, "Please specify the cash withdrawal amount.")
            }
        }

        // 1.l Check for Salary or Income additions
        val isIncomeAction = (lower.contains("received") || lower.contains("salary credited") || lower.contains("freelancing") || (lower.contains("credited") && !lower.contains("debit")))
        if (isIncomeAction) {
            // An income phrase with no amount does not return here. It continues to the expense
            // checks and may end up as chat.
            val amountPaise = extractPaiseFromSpeech(lower)
            if (amountPaise != null && amountPaise > 0) {
                val matchedBank = matchBank(lower) ?: "Indian Bank"
                val source = extractIncomeSource(clean, lower)
                // "freelanc" is tested before "salary", so a sentence with both is filed as
                // Freelance.
                val category = if (lower.contains("freelanc")) "Freelance" else if (lower.contains("salary")) "Salary" else "Income"
                return VoiceIntent.AddIncome(amountPaise, source, category, matchedBank)
            }
        }

        // 2. Classification of Expense intent
        val hasExpenseVerb = lower.contains("spent") || lower.contains("spend") || lower.contains("paid") || lower.contains("pay") || lower.startsWith("add") || lower.contains("bought") || lower.contains("buy") || lower.contains("cost") || lower.contains("fare was") || lower.contains("fare is") || lower.contains("bill was") || lower.contains("bill is")
        val hasExpenseNoun = lower.contains("lunch") || lower.contains("dinner") || lower.contains("petrol") || 
                            lower.contains("coffee") || lower.contains("snacks") || lower.contains("snack") ||
                            lower.contains("groceries") || lower.contains("grocery") || lower.contains("fare") || 
                            lower.contains("auto") || lower.contains("cab") || lower.contains("taxi") || 
                            lower.contains("biryani") || lower.contains("tea") || lower.contains("uber") || 
                            lower.contains("ola") || lower.contains("metro") || lower.contains("food")

        // The amount is extracted once and used both to gate the noun-only case and as the
        // recorded value.
        val extractedPaise = extractPaiseFromSpeech(lower)

        // If it has an expense verb OR an expense noun PLUS an amount, assume it's an expense
        if (hasExpenseVerb || (hasExpenseNoun && extractedPaise != null)) {
            // extractPaiseFromSpeech returns only null or a positive value, so the ambiguous
            // branch is reached only when an expense verb is present without any amount. A noun
            // with no amount never enters this block.
            if (extractedPaise != null && extractedPaise > 0) {
                val matchedBank = matchBank(lower) ?: "Primary Bank"
                val category = classifyCategory(lower)
                val merchant = extractMerchant(clean, lower)
                // "yesterday" moves the timestamp back exactly 86,400,000 ms, which is 24 hours
                // from now rather than a calendar day.
                val timestamp = if (lower.contains("yesterday")) System.currentTimeMillis() - 86400000L else System.currentTimeMillis()
                return VoiceIntent.AddExpense(extractedPaise, merchant, category, matchedBank, timestamp)
            } else {
                return VoiceIntent.AmbiguousExpense(clean, "Could not determine the expense amount. How much did you spend?")
            }
        }

        // 3. Fallback to general chat conversation
        return VoiceIntent.GeneralChat(clean)
    }

    /**
     * Returns the first positive digit amount in paise. For example, "1,250.50" becomes "1250.50",
     * which gives 1250 rupees and 50 paise, so 125050. Digits always win over number words, so
     * "two coffees for 30" gives 3000. Only group 1 is used, so the optional rupee markers around
     * it never change the value.
     */
    fun extractPaiseFromSpeech(text: String): Long? {
        val lower = text.lowercase()

        // Match numbers (supporting digits with commas and decimal points)
        // e.g., "250", "1,250.50", "25.50"
        val numPattern = Pattern.compile(
            """(?:rs\.?|inr|₹)?\s*([0-9]+(?:,[0-9]+)*(?:\.[0-9]{1,2})?)\s*(?:rupees?|rs\.?|inr|bucks)?""",
            Pattern.CASE_INSENSITIVE
        )
        val matcher = numPattern.matcher(lower)
        while (matcher.find()) {
            // The comma grouping in the regex accepts both "1,250" and Indian-style "1,00,000",
            // and removing the commas gives 1250 and 100000.
            val numStr = matcher.group(1)?.replace(",", "") ?: continue
            try {
                val split = numStr.split(".")
                val rupees = split[0].toLong()
                val paise = if (split.size > 1) {
                    // One decimal digit is padded to two, so "25.5" becomes "50" and gives 2550
                    // paise.
                    val decStr = split[1].padEnd(2, '0').take(2)
                    decStr.toLong()
                } else {
                    0L
                }
                val totalPaise = rupees * 100L + paise
                // Zero amounts such as "0" are skipped and the search moves on to the next number.
                // A value too large for Long throws inside toLong and is also skipped.
                if (totalPaise > 0) return totalPaise
            } catch (e: Exception) {
                continue
            }
        }

        // Match word numbers
        val convertedFromWords = parseNumberWords(lower)
        if (convertedFromWords != null && convertedFromWords > 0) {
            // Number words carry only whole rupees, so "fifty" becomes 5000 paise.
            return convertedFromWords * 100L // convert number rupees to paise
        }

        return null
    }

    /**
     * Accumulates numbers from all number words in the text and ignores every other token, so
     * words far apart are combined: "one coffee and two teas" gives current = 1 + 2 = 3. Worked
     * example: "two thousand five hundred and fifty" goes 2, then result 2000 with current reset,
     * then 5, then 500, then 550, which ends as 2550.
     */
    private fun parseNumberWords(text: String): Long? {
        // Hyphens become spaces so "twenty-five" splits into two tokens, and "and" is removed as a
        // word, not inside words like "band".
        val normalized = text.replace("-", " ").replace(Regex("\\band\\b"), " ")
        // Digit tokens survive the split but are not keys in NUMBER_WORDS, so they are ignored
        // here.
        val tokens = normalized.split(Regex("[^a-z0-9]+")).filter { it.isNotBlank() }
        
        var current = 0L
        var result = 0L
        var foundNumberWord = false

        for (t in tokens) {
            val n = NUMBER_WORDS[t]
            if (n != null) {
                foundNumberWord = true
                when (n) {
                    100L -> {
                        // "hundred" multiplies everything gathered so far, so "twenty five
                        // hundred" gives 2500, and a bare "hundred" counts as 100.
                        current = if (current == 0L) 100L else current * 100L
                    }
                    1000L -> {
                        // An empty group before a scale word counts as one, so "thousand" alone
                        // gives 1000.
                        result += (if (current == 0L) 1L else current) * 1000L
                        current = 0L
                    }
                    100_000L -> {
                        result += (if (current == 0L) 1L else current) * 100_000L
                        current = 0L
                    }
                    10_000_000L -> {
                        result += (if (current == 0L) 1L else current) * 10_000_000L
                        current = 0L
                    }
                    else -> {
                        current += n
                    }
                }
            }
        }

        result += current
        // Returns null when no number word appeared or the total is zero, as with "zero" alone.
        return if (foundNumberWord && result > 0) result else null
    }

    /**
     * The first matching branch wins, and the branches are plain substring tests on
     * already-lowercased text. The result is null when no bank keyword is present, and callers
     * then supply their own default.
     */
    fun matchBank(lower: String): String? {
        return when {
            lower.contains("kotak") -> "Kotak Mahindra Bank"
            lower.contains("indian bank") || lower.contains("indianbank") -> "Indian Bank"
            lower.contains("kvb") || lower.contains("karur") -> "Karur Vysya Bank"
            lower.contains("hdfc") -> "HDFC Bank"
            lower.contains("icici") -> "ICICI Bank"
            lower.contains("sbi") || lower.contains("yono") -> "State Bank of India"
            lower.contains("axis") -> "Axis Bank"
            else -> null
        }
    }

    /**
     * The first matching branch decides the category, so "uber eats food" is Food & Drink because
     * the food branch is checked before Transit. "ola" is matched only as a whole word, so
     * "granola" does not count as Transit.
     */
    fun classifyCategory(lower: String): String {
        return when {
            lower.contains("lunch") || lower.contains("dinner") || lower.contains("breakfast") ||
            lower.contains("coffee") || lower.contains("biryani") || lower.contains("food") ||
            lower.contains("burger") || lower.contains("swiggy") || lower.contains("zomato") ||
            lower.contains("tea") || lower.contains("snacks") || lower.contains("snack") ||
            lower.contains("restaurant") || lower.contains("cafe") || lower.contains("meal") -> "Food & Drink"

            lower.contains("petrol") || lower.contains("fuel") || lower.contains("diesel") ||
            lower.contains("uber") || lower.contains("transit") || OLA_WORD.containsMatchIn(lower) ||
            lower.contains("metro") || lower.contains("auto") || lower.contains("cab") ||
            lower.contains("taxi") || lower.contains("fare") -> "Transit"

            lower.contains("grocery") || lower.contains("groceries") || lower.contains("supermarket") ||
            lower.contains("blinkit") || lower.contains("zepto") || lower.contains("instamart") ||
            lower.contains("vegetables") || lower.contains("fruits") || lower.contains("milk") -> "Groceries"

            lower.contains("shopping") || lower.contains("clothes") || lower.contains("shoes") ||
            lower.contains("amazon") || lower.contains("flipkart") || lower.contains("myntra") -> "Shopping"

            lower.contains("movie") || lower.contains("entertainment") || lower.contains("cinema") ||
            lower.contains("pvr") || lower.contains("bookmyshow") || lower.contains("ticket") -> "Entertainment"

            lower.contains("subscription") || lower.contains("recharge") || lower.contains("netflix") ||
            lower.contains("spotify") || lower.contains("airtel") || lower.contains("jio") ||
            lower.contains("wifi") || lower.contains("electricity") || lower.contains("bill") -> "Bills & Utilities"

            lower.contains("medicine") || lower.contains("pharmacy") || lower.contains("doctor") ||
            lower.contains("hospital") || lower.contains("clinic") || lower.contains("medical") -> "Health"

            // Income is reached only when no spending keyword matched earlier.
            lower.contains("freelance") || lower.contains("salary") -> "Income"

            else -> "Other"
        }
    }

    fun extractMerchant(original: String, lower: String): String {
        // 1. Check for "bought [item]"
        val boughtPattern = Pattern.compile("""(?i)(?:bought|buy|ordered)\s+([A-Za-z\s]{2,25}?)(?:\s+for|\s+at|\s+using|\s+today|\s+yesterday|\.|$)""", Pattern.CASE_INSENSITIVE)
        val bMatcher = boughtPattern.matcher(original)
        if (bMatcher.find()) {
            val item = cleanItemName(bMatcher.group(1))
            if (item.isNotBlank()) return item
        }

        // 2. Check for "[item] fare/bill was"
        val farePattern = Pattern.compile("""(?i)([A-Za-z\s]{2,25}?)\s+(?:fare|bill|ticket|cost)\s+(?:was|is)""", Pattern.CASE_INSENSITIVE)
        // The lazy capture starts at the first letter it can, so "Auto fare was 80" yields "Auto".
        val fMatcher = farePattern.matcher(original)
        if (fMatcher.find()) {
            val item = cleanItemName(fMatcher.group(1))
            if (item.isNotBlank()) return item
        }

        // 3. Check for "spent/spend/paid/pay [amount] on [item]"
        val spentOnPattern = Pattern.compile("""(?i)(?:spent|paid|spend|pay)\s+(?:rs\.?|inr|₹)?\s*[0-9,]+(?:\.[0-9]{1,2})?\s*(?:rupees?|rs\.?|inr|bucks)?\s+(?:on|for|at|to)\s+([A-Za-z\s]{2,25}?)(?:\s+using|\s+through|\s+via|\s+with|\s+yesterday|\s+today|\.|$)""", Pattern.CASE_INSENSITIVE)
        val sMatcher = spentOnPattern.matcher(original)
        if (sMatcher.find()) {
            val item = cleanItemName(sMatcher.group(1))
            if (item.isNotBlank()) return item
        }

        // 4. Check for generic "for/on/at [item]"
        val forPattern = Pattern.compile("""(?i)(?:for|on|at)\s+([A-Za-z\s]{2,25}?)(?:\s+paid|\s+using|\s+through|\s+via|\s+with|\s+today|\s+yesterday|\.|$)""", Pattern.CASE_INSENSITIVE)
        // This catch-all takes the text after the first "for", "on" or "at" that is followed by a
        // valid ending, so it runs only after the more specific patterns have failed.
        val m = forPattern.matcher(original)
        if (m.find()) {
            val item = cleanItemName(m.group(1))
            if (item.isNotBlank()) return item
        }

        // Fallbacks based on lower keywords
        return when {
            // The first keyword in this order wins, so "coffee and snacks" gives "Coffee".
            lower.contains("lunch") -> "Lunch"
            lower.contains("dinner") -> "Dinner"
            lower.contains("breakfast") -> "Breakfast"
            lower.contains("coffee") -> "Coffee"
            lower.contains("tea") -> "Tea"
            lower.contains("snacks") || lower.contains("snack") -> "Snacks"
            lower.contains("petrol") || lower.contains("fuel") -> "Petrol"
            lower.contains("groceries") || lower.contains("grocery") -> "Groceries"
            lower.contains("auto") -> "Auto Fare"
            lower.contains("uber") || OLA_WORD.containsMatchIn(lower) || lower.contains("cab") -> "Cab Ride"
            lower.contains("metro") -> "Metro"
            lower.contains("restaurant") -> "Restaurant"
            lower.contains("swiggy") -> "Swiggy"
            lower.contains("zomato") -> "Zomato"
            else -> "Voice Expense"
        }
    }

    /**
     * Strips at most one of each leading article, checked in the order "an", "a", "the". It
     * removes "today" and "yesterday" words and title-cases the rest, so " the metro today"
     * becomes "Metro". A blank result makes extractMerchant try its next pattern.
     */
    private fun cleanItemName(raw: String?): String {
        if (raw.isNullOrBlank()) return ""
        var cleaned = raw.trim()
        
        // Strip leading articles
        if (cleaned.startsWith("an ", ignoreCase = true)) cleaned = cleaned.substring(3).trim()
        if (cleaned.startsWith("a ", ignoreCase = true)) cleaned = cleaned.substring(2).trim()
        if (cleaned.startsWith("the ", ignoreCase = true)) cleaned = cleaned.substring(4).trim()

        // Reject time words and currency tokens
        val lower = cleaned.lowercase()
        // A capture that is only a time word or begins with a currency token is rejected as a
        // name, e.g. "rupees".
        if (lower == "today" || lower == "yesterday" || lower.startsWith("rs") || lower.startsWith("rupee")) {
            return ""
        }

        // Apply title case
        val words = cleaned.split(" ").filter { it.isNotBlank() && !it.equals("yesterday", ignoreCase = true) && !it.equals("today", ignoreCase = true) }
        return words.joinToString(" ") { word ->
            word.replaceFirstChar { it.uppercase() }
        }
    }

    /**
     * Takes the text after "from" or "by" up to a stop word and title-cases every word. For
     * example, "Received 20000 from my client to Indian Bank" gives "My Client".
     */
    private fun extractIncomeSource(original: String, lower: String): String {
        // e.g. "I received 5000 from freelancing" -> "Freelancing"
        // "I received salary of 35000" -> "Salary Credit"
        val fromPattern = Pattern.compile("""(?i)(?:from|by)\s+([A-Za-z0-9\s]{2,25}?)(?:\s+using|\s+to|\s+today|\s+yesterday|\.|$)""", Pattern.CASE_INSENSITIVE)
        val m = fromPattern.matcher(original)
        if (m.find()) {
            val source = m.group(1)?.trim()
            if (!source.isNullOrBlank()) {
                return source.split(" ").filter { it.isNotBlank() }.joinToString(" ") {
                    it.replaceFirstChar { c -> c.uppercase() }
                }
            }
        }
        // Without a "from" or "by" phrase, any non-salary income is labelled "Freelancing", even
        // when parseSpeech files its category as "Income".
        return if (lower.contains("salary")) "Salary Credit" else "Freelancing"
    }
}
