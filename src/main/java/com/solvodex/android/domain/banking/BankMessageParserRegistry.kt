package com.solvodex.android.domain.banking

import com.solvodex.android.notification.model.RawNotificationPayload

object BankMessageParserRegistry {
    /**
     * Order matters: lookups take the first parser that matches, so an earlier entry wins when
     * several could handle the same message.
     */
    private val specializedParsers: List<BaseIndianBankParser> = listOf(
        KvbBankParser(),
        KotakBankParser(),
        IndianBankParser(),
        HdfcBankParser(),
        SbiBankParser(),
        IciciBankParser(),
        AxisBankParser()
    )

    private val genericParser: GenericBankParser = GenericBankParser()

    fun findParser(senderOrPackage: String, text: String): BankMessageParser? {
        // Specialized parsers are always tried before the generic one.
        specializedParsers.find { it.canHandle(senderOrPackage, text) }?.let { return it }
        if (genericParser.canHandle(senderOrPackage, text)) return genericParser
        return null
    }

    /**
     * Parse entry point with a bank identification pre-step.
     * Identifies the originating bank from the notification payload, routes to the matching
     * specialized parser (falling back to the generic parser), merges confidence scores, and
     * flags the result for review when the bank identity is ambiguous.
     */
    fun parse(payload: RawNotificationPayload): ParsedBankMessage? {
        // Step 1: Identify the bank from notification metadata
        val bankResult = BankIdentifier.identifyBank(payload)
        // Null parts become empty, and the spaces keep the title, text and big text from running
        // together.
        val text = (payload.title ?: "") + " " + (payload.text ?: "") + " " + (payload.bigText ?: "")

        // Step 2: Find the correct specialized parser
        // If we identified a specific bank, prefer its parser; fall back to the generic parser
        val matchedParser: BaseIndianBankParser? = if (bankResult.bankName != null) {
            // A named bank picks its parser by name alone, without canHandle. A name with no
            // matching entry leaves this null, so only the generic parser is tried.
            specializedParsers.find { it.bankName.equals(bankResult.bankName, ignoreCase = true) }
        } else {
            specializedParsers.find { it.canHandle(payload.packageName, text) }
        }

        // A null result from the specialized parser also falls through to the generic parser, but
        // only if the generic parser accepts the text.
        val parsed = matchedParser?.parse(payload)
            ?: genericParser.takeIf { it.canHandle(payload.packageName, text) }?.parse(payload)
            ?: return null

        // Step 3: Merge bank-identification confidence with parsing confidence
        val mergedConfidence = if (bankResult.confidence > 0f) {
            (parsed.confidence * 0.6f + bankResult.confidence * 0.4f).coerceIn(0.1f, 0.99f)
        } else {
            parsed.confidence
        }

        // Step 4: Flag for manual review when the bank is ambiguous or confidence is low
        val needsReview = parsed.reviewRequired || bankResult.isAmbiguous || mergedConfidence < 0.80f
        // Ambiguity outranks the parser's own reason, which outranks low confidence. Example:
        // parsed 0.90 and bank 0.50 merge to 0.74, which is below 0.80.
        val reviewReason = when {
            bankResult.isAmbiguous -> "Ambiguous originating bank detected from notification text"
            parsed.reviewReason != null -> parsed.reviewReason
            mergedConfidence < 0.80f -> "Low parsing confidence"
            else -> null
        }

        return parsed.copy(
            bankName = bankResult.bankName ?: parsed.bankName,
            confidence = mergedConfidence,
            reviewRequired = needsReview,
            reviewReason = reviewReason
        )
    }

    /**
     * Entry point for a plain message body; wraps it in a notification payload.
     */
    fun parse(text: String, packageNameOrSender: String = ""): ParsedBankMessage? {
        val payload = RawNotificationPayload(
            packageName = packageNameOrSender,
            postTimeEpochMs = System.currentTimeMillis(),
            title = "",
            text = text
        )
        return parse(payload)
    }
}
