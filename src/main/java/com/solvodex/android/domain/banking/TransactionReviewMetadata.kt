/*
 * Stores review metadata for a transaction inside a plain note string, as a "[META:KEY=VALUE;...]"
 * prefix followed by an explanation. serialize writes only the fields that are non-null, and the
 * companion parse reads that layout back into a new instance. A note without the prefix, or
 * without a closing bracket, is returned whole as both explanation and cleanNote. serialize never
 * writes cleanNote; only parse fills it.
 */
package com.solvodex.android.domain.banking

import java.util.Locale

/**
 * Metadata for transactions pending review, embedded in a note string of the form
 * "[META:KEY=VALUE;...] explanation".
 */
data class TransactionReviewMetadata(
    val detectedBank: String? = null,
    val extractedSuffix: String? = null,
    val matchStatus: AccountMatchStatus? = null,
    val matchedAccountId: String? = null,
    val referenceNumber: String? = null,
    val parserConfidence: Float? = null,
    val matchConfidence: Float? = null,
    val explanation: String? = null,
    val cleanNote: String? = null
) {
    /**
     * Serializes this metadata container and the explanation message into a single string.
     */
    fun serialize(): String {
        val sb = StringBuilder()
        sb.append("[META:")
        // Semicolons in the bank name, account id and reference become commas, since parse splits
        // entries on ';'. The suffix is written as is.
        if (detectedBank != null) sb.append("BANK=").append(detectedBank.replace(";", ",")).append(";")
        if (extractedSuffix != null) sb.append("SUFFIX=").append(extractedSuffix).append(";")
        if (matchStatus != null) sb.append("STATUS=").append(matchStatus.name).append(";")
        if (matchedAccountId != null) sb.append("ACCID=").append(matchedAccountId.replace(";", ",")).append(";")
        if (referenceNumber != null) sb.append("REF=").append(referenceNumber.replace(";", ",")).append(";")
        // The two confidences use two decimals and Locale.ENGLISH, so the separator is always '.',
        // which toFloatOrNull reads back. For example, 0.9f is written as "0.90".
        if (parserConfidence != null) sb.append("CONF=").append(String.format(Locale.ENGLISH, "%.2f", parserConfidence)).append(";")
        if (matchConfidence != null) sb.append("MCONF=").append(String.format(Locale.ENGLISH, "%.2f", matchConfidence)).append(";")
        sb.append("]")

        if (!explanation.isNullOrBlank()) {
            sb.append(" ").append(explanation)
        }
        // With no fields and no explanation, the result is just "[META:]".
        return sb.toString().trim()
    }

    companion object {
        /**
         * Deserializes the embedded metadata segment from a note string.
         */
        fun parse(rawNote: String?): TransactionReviewMetadata {
            if (rawNote.isNullOrBlank()) return TransactionReviewMetadata()
            if (!rawNote.startsWith("[META:")) {
                return TransactionReviewMetadata(explanation = rawNote, cleanNote = rawNote)
            }

            // The metadata ends at the first ']'; everything after it is treated as the
            // explanation.
            val metaEndIndex = rawNote.indexOf("]")
            if (metaEndIndex == -1) {
                return TransactionReviewMetadata(explanation = rawNote, cleanNote = rawNote)
            }

            // The value 6 skips the "[META:" prefix, which is six characters long.
            val metaContent = rawNote.substring(6, metaEndIndex)
            // A blank remainder makes both explanation and cleanNote null.
            val pureExplanation = rawNote.substring(metaEndIndex + 1).trim().takeIf { it.isNotBlank() }

            var bank: String? = null
            var suffix: String? = null
            var status: AccountMatchStatus? = null
            var matchedId: String? = null
            var ref: String? = null
            var pConf: Float? = null
            var mConf: Float? = null

            val segments = metaContent.split(";")
            for (segment in segments) {
                // A segment is used only if it splits into exactly two parts. The empty segment
                // after the final ';' and any value containing '=' are skipped, and unknown keys
                // are ignored.
                val parts = segment.split("=")
                if (parts.size == 2) {
                    val key = parts[0].trim()
                    val value = parts[1].trim()
                    when (key) {
                        "BANK" -> bank = value.takeIf { it.isNotBlank() }
                        "SUFFIX" -> suffix = value.takeIf { it.isNotBlank() }
                        "STATUS" -> status = try { AccountMatchStatus.valueOf(value) } catch (e: Exception) { null }
                        "ACCID" -> matchedId = value.takeIf { it.isNotBlank() }
                        "REF" -> ref = value.takeIf { it.isNotBlank() }
                        "CONF" -> pConf = value.toFloatOrNull()
                        "MCONF" -> mConf = value.toFloatOrNull()
                    }
                }
            }

            // Round trip example: "[META:BANK=X;CONF=0.90;] note" gives detectedBank "X",
            // parserConfidence 0.9 and "note" for both explanation and cleanNote.
            return TransactionReviewMetadata(
                detectedBank = bank,
                extractedSuffix = suffix,
                matchStatus = status,
                matchedAccountId = matchedId,
                referenceNumber = ref,
                parserConfidence = pConf,
                matchConfidence = mConf,
                explanation = pureExplanation,
                cleanNote = pureExplanation
            )
        }
    }
}
