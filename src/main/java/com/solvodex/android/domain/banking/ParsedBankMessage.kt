package com.solvodex.android.domain.banking

import com.solvodex.android.domain.model.TransactionDirection
import java.security.MessageDigest

data class ParsedBankMessage(
    val amountPaise: Long,
    val direction: TransactionDirection,
    val transactionType: BankTransactionType,
    val bankName: String,
    val accountSuffix: String?,
    val merchantOrPayee: String,
    val referenceNumber: String?,
    val reportedBalancePaise: Long? = null, // Balance after transaction, if reported
    val isAtmCashMovement: Boolean = false,
    val confidence: Float = 0.95f,
    val reviewRequired: Boolean = false,
    val reviewReason: String? = null,
    val timestampEpochMs: Long = System.currentTimeMillis(),
    val sourcePackage: String = ""
) {
    /**
     * A non-blank reference gives the same key regardless of amount or time. Without one, the
     * millisecond timestamp is part of the key, so copies posted at different times differ. A null
     * suffix appears as "null". The key's kind ("REF" or "FALLBACK") stays readable in front of the
     * hash, so the deduplicator can tell two distinct references apart.
     */
    val dedupeFingerprint: String get() {
        // Rule 1: If reference number exists, use reference number + bank name + account suffix
        val keyBase = if (!referenceNumber.isNullOrBlank()) {
            "REF:$bankName:${accountSuffix}:$referenceNumber"
        } else {
            // Rule 2: Otherwise fall back to bank + account suffix + amount + direction + merchant + timestamp
            "FALLBACK:$bankName:${accountSuffix}:$amountPaise:${direction.name}:$merchantOrPayee:$timestampEpochMs"
        }
        return keyBase.substringBefore(':') + ":" + keyBase.sha256()
    }

    private fun String.sha256(): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(this.toByteArray())
        // The Byte argument formats unsigned, giving 64 lowercase hex chars in all.
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
