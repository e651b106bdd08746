package com.solvodex.android.domain.dedup

import com.solvodex.android.data.db.dao.TransactionDao
import com.solvodex.android.domain.parser.TransactionCandidate

class TransactionDeduplicator(
    private val transactionDao: TransactionDao,
    private val windowMs: Long = 10 * 60 * 1000L // +/- 10 minutes matching window
) {
    /**
     * Determines whether a parsed transaction candidate is a duplicate of an existing saved transaction.
     */
    suspend fun isDuplicate(candidate: TransactionCandidate): Boolean {
        val amount = candidate.amountPaise
        // A missing or non-positive amount is never reported as a duplicate.
        if (amount == null || amount <= 0) return false

        // 1. Exact fingerprint match
        val byFingerprint = transactionDao.getTransactionByDedupeKey(candidate.dedupeFingerprint)
        if (byFingerprint != null) {
            return true
        }

        // 2. Locate potential duplicates with the same paise amount,
        // same direction, within the matching window.
        val startTime = candidate.timestampEpochMs - windowMs
        val endTime = candidate.timestampEpochMs + windowMs

        val potentialMatches = transactionDao.findPotentialDuplicates(
            amountPaise = amount,
            direction = candidate.direction?.name ?: "DEBIT",
            minTime = startTime,
            maxTime = endTime
        )

        if (potentialMatches.isEmpty()) {
            return false
        }

        // 3. Match by fingerprint, or by same source package and same non-blank merchant,
        // unless both carry distinct explicit references
        return potentialMatches.any { existing ->
            val matchesFingerprint = existing.dedupeKey != null && existing.dedupeKey == candidate.dedupeFingerprint
            val samePackage = existing.sourcePackage.equals(candidate.sourcePackage, ignoreCase = true)
            // Merchants are trimmed and lowercased before comparing. A blank merchant never
            // matches on merchant alone.
            val candidateMerchant = candidate.merchant?.trim()?.lowercase().orEmpty()
            val existingMerchant = existing.merchantName?.trim()?.lowercase().orEmpty()
            val matchesSourcePackageAndMerchant = samePackage &&
                    candidateMerchant.isNotBlank() && candidateMerchant == existingMerchant
            // Two differing REF: keys override a package-and-merchant match.
            val hasExplicitDistinctReference = candidate.dedupeFingerprint.startsWith("REF:") &&
                    existing.dedupeKey?.startsWith("REF:") == true &&
                    candidate.dedupeFingerprint != existing.dedupeKey

            !hasExplicitDistinctReference && (matchesFingerprint || matchesSourcePackageAndMerchant)
        }
    }
}
