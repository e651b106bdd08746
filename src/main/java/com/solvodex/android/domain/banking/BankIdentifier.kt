/*
 * Scores a notification against a fixed table of bank signatures and reports the best-scoring bank
 * with a confidence and the evidence behind it. For each signature, points are added for a
 * matching package name, a sender header in the title, an originating-account pattern and a
 * support-contact pattern. Points are subtracted when the bank's first name word appears in the
 * extracted payee slot without stronger backing. Signatures scoring above 0.30 are ranked, and the
 * top one is named or left unnamed depending on its score, while its margin over the runner-up
 * sets the ambiguity flag. Nothing is kept between calls.
 */
package com.solvodex.android.domain.banking

import com.solvodex.android.notification.model.RawNotificationPayload
import java.util.regex.Pattern

object BankIdentifier {

    /**
     * Package names are compared exactly, sender headers are matched as substrings of the
     * upper-cased title, and both pattern lists are searched with find over the title and body
     * joined together.
     */
    data class BankSignature(
        val canonicalName: String,
        val packageNames: Set<String>,
        val senderHeaders: List<String>,
        val originatingPatterns: List<Pattern>,
        val supportContactPatterns: List<Pattern>
    )

    /**
     * Table order matters only for ties: sortedByDescending is stable, so among equal scores the
     * signature listed earlier wins.
     */
    private val supportedSignatures = listOf(
        BankSignature(
            canonicalName = "Karur Vysya Bank",
            packageNames = setOf("com.kvb.dlite", "com.kvb.mobilebanking"),
            senderHeaders = listOf("KVBANK", "KVBDLT", "AD-KVBANK", "VK-KVBANK", "BP-KVBANK", "BZ-KVBANK"),
            originatingPatterns = listOf(
                Pattern.compile("(?i)\\b(?:karur\\s+vysya|kvb)\\b.*\\ba/?c\\b"),
                Pattern.compile("(?i)\\ba/?c\\b.*\\b(?:karur\\s+vysya|kvb)\\b"),
                Pattern.compile("(?i)\\bKVB\\s+ATM\\b")
            ),
            supportContactPatterns = listOf(
                Pattern.compile("(?i)(?:18005721916|18602581916)-KVB")
            )
        ),
        BankSignature(
            canonicalName = "Kotak Mahindra Bank",
            packageNames = setOf("com.msf.kbank.mobile", "com.msf.kopl"),
            senderHeaders = listOf("KOTAK", "KOTAKB", "KMBL", "AD-KOTAKB", "VK-KOTAKB", "BP-KOTAKB", "BZ-KOTAKB"),
            originatingPatterns = listOf(
                // Require strict origin preposition before Kotak or explicit account/card format
                Pattern.compile("(?i)\\b(?:from|at)\\s+Kotak\\s+(?:Bank|Mahindra)?\\b"),
                Pattern.compile("(?i)\\bKotak\\s+(?:Bank|Mahindra)?\\s+a/?c\\b"),
                Pattern.compile("(?i)\\bKotak\\s+(?:Bank|Mahindra)?\\s+Credit\\s+Card\\b"),
                Pattern.compile("(?i)\\b(?:debited|paid)\\s+from\\s+Kotak\\b")
            ),
            supportContactPatterns = listOf(
                Pattern.compile("(?i)call\\s+(?:18602662666|18002090000|Kotak)")
            )
        ),
        BankSignature(
            canonicalName = "Indian Bank",
            packageNames = setOf("com.infrasofttech.IndianBank"),
            senderHeaders = listOf("INDBNK", "INDIANB", "AD-INDBNK", "VK-INDBNK", "BP-INDBNK", "BZ-INDBNK"),
            originatingPatterns = listOf(
                Pattern.compile("(?i)^Indian\\s+Bank[:\\s]"),
                Pattern.compile("(?i)\\bIndian\\s+Bank\\s+A/?c\\b"),
                Pattern.compile("(?i)\\ba/?c\\b.*\\bIndian\\s+Bank\\b")
            ),
            supportContactPatterns = listOf(
                Pattern.compile("(?i)call\\s+180042500000")
            )
        ),
        BankSignature(
            canonicalName = "HDFC Bank",
            packageNames = setOf("com.hdfcbank.android", "com.snapwork.hdfc"),
            senderHeaders = listOf("HDFCBK", "HDFC", "AD-HDFCBK", "VK-HDFCBK", "BP-HDFCBK", "BZ-HDFCBK"),
            originatingPatterns = listOf(
                Pattern.compile("(?i)\\bHDFC\\s+Bank\\s+A/?c\\b"),
                Pattern.compile("(?i)\\ba/?c\\b.*\\bHDFC\\s+Bank\\b"),
                Pattern.compile("(?i)\\bfrom\\s+HDFC\\s+Bank\\b"),
                Pattern.compile("(?i)\\bHDFC\\s+Bank\\s+Card\\b")
            ),
            supportContactPatterns = listOf(
                Pattern.compile("(?i)call\\s+1800(?:2026161|1600|2664332)")
            )
        ),
        BankSignature(
            canonicalName = "State Bank of India",
            packageNames = setOf("com.sbi.lotusintouch", "com.sbi.upi"),
            senderHeaders = listOf("SBIUPI", "SBINB", "SBIPSG", "ATMSBI", "AD-SBIUPI", "VK-SBIUPI"),
            originatingPatterns = listOf(
                Pattern.compile("(?i)\\bState\\s+Bank\\s+of\\s+India\\b"),
                Pattern.compile("(?i)\\bSBI\\s+A/?c\\b"),
                Pattern.compile("(?i)\\ba/?c\\b.*\\bSBI\\b")
            ),
            supportContactPatterns = listOf(
                Pattern.compile("(?i)call\\s+1800(?:112211|4253800)")
            )
        ),
        BankSignature(
            canonicalName = "ICICI Bank",
            packageNames = setOf("com.csam.icici.bank.imobile"),
            senderHeaders = listOf("ICICIB", "ICICI", "AD-ICICIB", "VK-ICICIB", "BP-ICICIB"),
            originatingPatterns = listOf(
                Pattern.compile("(?i)\\bICICI\\s+Bank\\s+A/?c\\b"),
                Pattern.compile("(?i)\\ba/?c\\b.*\\bICICI\\s+Bank\\b"),
                Pattern.compile("(?i)\\bICICI\\s+Bank\\s+Credit\\s+Card\\b")
            ),
            supportContactPatterns = listOf(
                Pattern.compile("(?i)call\\s+18001080")
            )
        ),
        BankSignature(
            canonicalName = "Axis Bank",
            packageNames = setOf("com.axis.mobile"),
            senderHeaders = listOf("AXISBK", "AXIS", "AD-AXISBK", "VK-AXISBK", "BP-AXISBK"),
            originatingPatterns = listOf(
                Pattern.compile("(?i)\\bAxis\\s+Bank\\s+A/?c\\b"),
                Pattern.compile("(?i)\\ba/?c\\b.*\\bAxis\\s+Bank\\b"),
                Pattern.compile("(?i)\\bAxis\\s+Bank\\s+Card\\b")
            ),
            supportContactPatterns = listOf(
                Pattern.compile("(?i)call\\s+1860(?:4195555|5005555)")
            )
        )
    )

    fun identifyBank(payload: RawNotificationPayload): BankIdentificationResult {
        val title = payload.title?.trim().orEmpty()
        val text = payload.text?.trim().orEmpty()
        val bigText = payload.bigText?.trim().orEmpty()
        val combinedBody = (text + " " + bigText).trim()
        // The title comes first in fullCombined, so a pattern anchored with ^ (as for Indian Bank)
        // matches at the start of the title, or at the start of the body when the title is empty
        // and trimming removes the leading space.
        val fullCombined = (title + " " + combinedBody).trim()

        val matches = mutableListOf<Pair<BankSignature, Float>>()
        val evidenceMap = mutableMapOf<String, List<String>>()

        // Merchant identifier extraction for false positive protection
        val merchantPattern = Pattern.compile("(?i)\\b(?:to|towards|paid\\s+to|transferred\\s+to)\\s+([A-Za-z0-9\\s.'&-]{2,50}?)(?:\\s+on\\s|\\s+from\\s|\\s+via\\s|\\s+ref|\\s+upi|\\s+avl|\\s+bal|\\.|,|$)")
        // The payee is taken only from the body, never the title, and only the first match counts;
        // for example "Rs 500 paid to HDFC Life on 12-03" yields "HDFC Life", which is upper-cased
        // to "HDFC LIFE".
        val merchantMatcher = merchantPattern.matcher(combinedBody)
        var extractedMerchant = ""
        // With no match the merchant stays empty, and an empty string contains no bank word, so no
        // penalty can apply.
        if (merchantMatcher.find()) {
            extractedMerchant = merchantMatcher.group(1)?.uppercase().orEmpty()
        }

        for (signature in supportedSignatures) {
            var score = 0f
            val matchedTerms = mutableListOf<String>()

            // 1. Package Match (+0.55f)
            if (signature.packageNames.contains(payload.packageName)) {
                // The four weights add up to at most 0.55 + 0.40 + 0.35 + 0.30 = 1.60, which is
                // capped to 1 when the match is recorded.
                score += 0.55f
                matchedTerms.add("Package match: ${payload.packageName}")
            }

            // 2. Sender Header Match in title (+0.40f)
            val upperTitle = title.uppercase()
            // A title that merely contains a short header such as HDFC or AXIS counts, and
            // contains already covers the exact-equality case.
            if (signature.senderHeaders.any { upperTitle.contains(it) || upperTitle == it }) {
                score += 0.40f
                matchedTerms.add("Sender header match in title: $title")
            }

            // 3. Originating Account Pattern Match (+0.35f)
            val acMatch = signature.originatingPatterns.any { it.matcher(fullCombined).find() }
            if (acMatch) {
                score += 0.35f
                matchedTerms.add("Originating account pattern match")
            }

            // 4. Official Support Contact Match (+0.30f)
            val supportMatch = signature.supportContactPatterns.any { it.matcher(fullCombined).find() }
            if (supportMatch) {
                score += 0.30f
                matchedTerms.add("Official bank support signature match")
            }

            // Protection Rule: penalize keyword if it appears in merchant name slot but not in package, sender or support signature
            val upperMerchant = extractedMerchant.uppercase()
            // This is only the first word of the canonical name, so State Bank of India is checked
            // as STATE and Karur Vysya Bank as KARUR, not as SBI or KVB.
            val bankNameShort = signature.canonicalName.split(" ").first().uppercase()
            val isBankInMerchant = upperMerchant.contains(bankNameShort)
            // The penalty only fires when package, sender and support all failed, so the score
            // before it is either 0 or 0.35. After the penalty it is -0.40 or -0.05, which always
            // falls under the 0.30 cut and drops the signature.
            if (isBankInMerchant && !signature.packageNames.contains(payload.packageName) && !supportMatch && !signature.senderHeaders.any { upperTitle.contains(it) || upperTitle == it }) {
                score -= 0.40f
                matchedTerms.add("Penalized: Keyword appeared in merchant/payee position")
            }

            // The cut is strict, so a support-contact match alone (0.30) is discarded, while an
            // originating-account match alone (0.35) is kept. Since kept scores are above 0.30,
            // coerceIn only ever lowers totals above 1.
            if (score > 0.30f) {
                matches.add(signature to score.coerceIn(0f, 1f))
                evidenceMap[signature.canonicalName] = matchedTerms
            }
        }

        if (matches.isEmpty()) {
            return BankIdentificationResult(
                bankName = null,
                confidence = 0f,
                evidence = listOf("No recognized bank signature matched"),
                isAmbiguous = false
            )
        }

        val sortedMatches = matches.sortedByDescending { it.second }
        val topMatch = sortedMatches.first()
        // The ambiguity flag is set when the runner-up is within 0.20. For example, 0.90 against
        // 0.75 is ambiguous, while 1.0 against 0.35 is not.
        val isAmbiguous = sortedMatches.size > 1 && (topMatch.second - sortedMatches[1].second) < 0.20f

        // Threshold logic:
        // - If not ambiguous, >= 0.50f is resolved.
        // - >= 0.40f is resolved even when ambiguous.
        // - < 0.40f -> not identified
        return if ((!isAmbiguous && topMatch.second >= 0.50f) || topMatch.second >= 0.40f) {
            BankIdentificationResult(
                bankName = topMatch.first.canonicalName,
                confidence = topMatch.second,
                evidence = evidenceMap[topMatch.first.canonicalName].orEmpty(),
                isAmbiguous = isAmbiguous
            )
        } else {
            // Below 0.40 no name is given, but the weak candidate's score and evidence are still
            // returned, unlike the empty case, which reports 0.
            BankIdentificationResult(
                bankName = null,
                confidence = topMatch.second,
                evidence = evidenceMap[topMatch.first.canonicalName].orEmpty(),
                isAmbiguous = isAmbiguous
            )
        }
    }
}
