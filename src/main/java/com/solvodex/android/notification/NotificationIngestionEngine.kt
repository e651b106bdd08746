/*
 * Turns captured notification payloads into stored transactions. Each payload first goes to the
 * bank-specific parser registry, and only when that returns null does the generic parser run; its
 * three outcomes decide whether to drop the payload, store it, or store it with a review note.
 * Both paths run the deduplicator before inserting a PENDING_REVIEW TransactionEntity. After an
 * insert, and only when a Context was supplied, they post a queue notification and refresh widgets
 * and the budget check; the counters in statsFlow are updated either way. A single mutex
 * serializes ingestion, and testParse repeats the parse and account-match steps without writing.
 */
package com.solvodex.android.notification

import android.content.Context
import android.util.Log
import com.solvodex.android.data.db.dao.BankAccountDao
import com.solvodex.android.data.db.dao.TransactionDao
import com.solvodex.android.data.db.entity.TransactionEntity
import com.solvodex.android.domain.banking.AccountMatchStatus
import com.solvodex.android.domain.banking.BankAccountMatcher
import com.solvodex.android.domain.banking.BankMessageParserRegistry
import com.solvodex.android.domain.banking.BankTransactionType
import com.solvodex.android.domain.banking.ParsedBankMessage
import com.solvodex.android.domain.banking.TransactionReviewMetadata
import com.solvodex.android.domain.dedup.TransactionDeduplicator
import com.solvodex.android.domain.model.TransactionCategory
import com.solvodex.android.domain.parser.ParserResult
import com.solvodex.android.domain.parser.ReviewReason
import com.solvodex.android.domain.parser.TransactionCandidate
import com.solvodex.android.domain.parser.TransactionParser
import com.solvodex.android.notification.model.RawNotificationPayload
import com.solvodex.android.widget.SpendoWidgetProvider
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Orchestrates the parsing, duplicate filtering, and database storage
 * of captured notifications. Acts as the bridge between the raw notification
 * payloads and the transaction tables.
 */
class NotificationIngestionEngine(
    private val transactionDao: TransactionDao,
    private val parser: TransactionParser = TransactionParser(),
    private val deduplicator: TransactionDeduplicator = TransactionDeduplicator(transactionDao),
    private val bankAccountDao: BankAccountDao? = null,
    private val context: Context? = null
) : TransactionNotificationConsumer {

    companion object {
        /**
         * Log tag shared by every diagnostic line in this engine.
         */
        private const val TAG = "SpendoIngestion"
    }

    // Reactive ingestion metrics stream
    private val _statsFlow = MutableStateFlow(IngestionStats())
    /**
     * Read-only view for collectors; every write goes through update with copy, so concurrent
     * counter bumps are applied atomically rather than overwriting each other.
     */
    val statsFlow: StateFlow<IngestionStats> = _statsFlow.asStateFlow()

    /**
     * Held for the whole of each ingestion call, including database I/O, so callers queue behind
     * one another; Mutex is not reentrant, so no code run under it may call onNotificationReceived
     * again.
     */
    private val ingestionMutex = Mutex()

    /**
     * Entry point for captured notifications.
     * Offloads parsing and database I/O to a Dispatchers.IO coroutine thread. Payloads go through
     * one at a time, so a duplicate check never runs between another payload's check and insert.
     */
    override suspend fun onNotificationReceived(payload: RawNotificationPayload): Unit = ingestionMutex.withLock {
        // The lock is taken before switching to the IO dispatcher, so waiting callers suspend
        // rather than block an IO thread.
        withContext(Dispatchers.IO) {
            // Counted before any parsing, so dropped, duplicate and failed payloads are all
            // included; totalProcessed can therefore exceed extractedTransactions plus
            // duplicatesFiltered.
            _statsFlow.update { it.copy(totalProcessed = it.totalProcessed + 1) }
            // Any Exception from parsing, matching or the insert ends this payload here; it is not
            // retried, and only lastError records it.
            try {
                // 1. Check dedicated bank parsers first
                val bankParsedMsg = BankMessageParserRegistry.parse(payload)
                // A non-null result means a bank parser claimed the payload, so the generic parser
                // never sees it, even when the bank message is later dropped for a non-positive
                // amount.
                if (bankParsedMsg != null) {
                    processBankParsedMessage(bankParsedMsg)
                    // Leaves only the IO block; the mutex is released as withLock returns.
                    return@withContext
                }

                // 2. Fall back to generic wallet/UPI parser
                val result = parser.parse(payload)

                when (result) {
                    is ParserResult.NotTransaction -> {
                        // Normal and quiet ignore (logged for diagnostics)
                        Log.d(TAG, "Notification dropped: reason=${result.reasonCode}")
                    }
                    is ParserResult.Parsed -> {
                        // With isReview false, a missing or zero amount is dropped before the
                        // duplicate check.
                        processParsedCandidate(result.candidate, isReview = false)
                    }
                    is ParserResult.NeedsReview -> {
                        // Review results are stored even with a null or zero amount, which is
                        // saved as 0.
                        processParsedCandidate(result.candidate, isReview = true, reason = result.reasonCode)
                    }
                }
            } catch (e: Exception) {
                // Only the message is logged; lastError becomes null when the exception carries no
                // message.
                Log.w(TAG, "Ingestion error: ${e.message}")
                _statsFlow.update { it.copy(lastError = e.message) }
            }
        }
    }

    /**
     * Performs an in-memory test of the parser engine and account matching
     * logic without writing anything to the database.
     */
    fun testParse(payload: RawNotificationPayload): IngestionTestResult {
        // Exceptions from parsing become a result with isSuccess false instead of propagating to
        // the caller.
        return try {
            // 1. Check dedicated bank parsers first
            val bankParsed = BankMessageParserRegistry.parse(payload)
            if (bankParsed != null) {
                // Also compute bank account match status/suggestions if DAO is accessible
                var matchedId: String? = null
                // These stay null when no BankAccountDao was given, so the test result then
                // carries no match information.
                var matchedName: String? = null
                var matchStatusName: String? = null
                var ambiguousReason: String? = null

                if (bankAccountDao != null) {
                    // runBlocking blocks the calling thread until the suspending account lookup
                    // finishes.
                    try {
                        // Execute suspend matching function inside a synchronous wrapper
                        val matchResult = runBlocking {
                            val matcher = BankAccountMatcher(bankAccountDao)
                            matcher.matchAccount(bankParsed.bankName, bankParsed.accountSuffix)
                        }
                        // Reported as the enum name string, e.g. "NO_MATCH_UNLINKED", rather than
                        // the enum itself.
                        matchStatusName = matchResult.status.name
                        // Unlike ingestion, any returned account is shown here without checking
                        // isAutoAssignable.
                        if (matchResult.matchedAccount != null) {
                            matchedId = matchResult.matchedAccount.id
                            matchedName = matchResult.matchedAccount.displayNameWithSuffix
                        } else {
                            // When no account came back, the matcher's explanation is surfaced
                            // through ambiguousReason.
                            ambiguousReason = matchResult.explanation
                        }
                    } catch (e: Exception) {
                        // A matcher failure still leaves isSuccess true. Only ambiguousReason
                        // carries the message.
                        ambiguousReason = e.message
                    }
                }

                // This return exits testParse directly from inside the try; confidence is passed
                // only on this bank path, and currency is fixed to INR.
                return IngestionTestResult(
                    isSuccess = true,
                    parserUsed = bankParsed.bankName,
                    bankName = bankParsed.bankName,
                    direction = bankParsed.direction.name,
                    amountPaise = bankParsed.amountPaise,
                    currency = "INR",
                    merchant = bankParsed.merchantOrPayee,
                    accountSuffix = bankParsed.accountSuffix,
                    referenceNumber = bankParsed.referenceNumber,
                    reportedBalancePaise = bankParsed.reportedBalancePaise,
                    reviewRequired = bankParsed.reviewRequired,
                    reviewReason = bankParsed.reviewReason,
                    matchedAccountId = matchedId,
                    matchedAccountName = matchedName,
                    matchingStatus = matchStatusName,
                    ambiguousReason = ambiguousReason,
                    confidence = bankParsed.confidence
                )
            }

            // 2. Fall back to generic wallet parser
            val result = parser.parse(payload)
            when (result) {
                is ParserResult.Parsed -> {
                    // Generic results report the placeholder bank "Bank", no suffix or reference,
                    // and "DEBIT" when the parser found no direction, matching the defaults
                    // ingestion would store.
                    val c = result.candidate
                    IngestionTestResult(
                        isSuccess = true,
                        parserUsed = "Generic Parser (High Confidence)",
                        bankName = "Bank",
                        direction = c.direction?.name ?: "DEBIT",
                        amountPaise = c.amountPaise,
                        currency = c.currencyCode,
                        merchant = c.merchant,
                        accountSuffix = null,
                        referenceNumber = null,
                        reportedBalancePaise = null,
                        reviewRequired = false,
                        reviewReason = null
                    )
                }
                is ParserResult.NeedsReview -> {
                    // Uses formatReviewNote, so the preview text equals the note ingestion would
                    // save for the same reason code.
                    val c = result.candidate
                    IngestionTestResult(
                        isSuccess = true,
                        parserUsed = "Generic Parser (Needs Review)",
                        bankName = "Bank",
                        direction = c.direction?.name ?: "DEBIT",
                        amountPaise = c.amountPaise,
                        currency = c.currencyCode,
                        merchant = c.merchant,
                        accountSuffix = null,
                        referenceNumber = null,
                        reportedBalancePaise = null,
                        reviewRequired = true,
                        reviewReason = formatReviewNote(result.reasonCode)
                    )
                }
                is ParserResult.NotTransaction -> {
                    // Non-transactions report isSuccess false with the parser's reason code
                    // embedded in errorMessage.
                    IngestionTestResult(
                        isSuccess = false,
                        parserUsed = "None",
                        bankName = null,
                        direction = null,
                        amountPaise = null,
                        currency = "INR",
                        merchant = null,
                        accountSuffix = null,
                        referenceNumber = null,
                        reportedBalancePaise = null,
                        reviewRequired = false,
                        reviewReason = null,
                        errorMessage = "Not recognized as a financial transaction (${result.reasonCode})"
                    )
                }
            }
        } catch (e: Exception) {
            // Falls back to a fixed message when the exception has none.
            IngestionTestResult(
                isSuccess = false,
                parserUsed = "Error",
                bankName = null,
                direction = null,
                amountPaise = null,
                currency = "INR",
                merchant = null,
                accountSuffix = null,
                referenceNumber = null,
                reportedBalancePaise = null,
                reviewRequired = false,
                reviewReason = null,
                errorMessage = e.message ?: "Unknown parsing error"
            )
        }
    }

    /**
     * Bank messages are dropped when the amount is zero or negative, whatever their review flag,
     * and every one that is kept is stored as PENDING_REVIEW.
     */
    private suspend fun processBankParsedMessage(msg: ParsedBankMessage) {
        // Drop if amount is completely invalid (e.g. 0)
        if (msg.amountPaise <= 0) return

        // 1. Duplicate Suppression
        // Wrap bank parse in a synthetic candidate for shared deduplicator checks
        val syntheticCandidate = TransactionCandidate(
            amountPaise = msg.amountPaise,
            currencyCode = "INR",
            direction = msg.direction,
            merchant = msg.merchantOrPayee,
            timestampEpochMs = msg.timestampEpochMs,
            sourcePackage = msg.sourcePackage,
            confidence = msg.confidence,
            suggestedCategory = if (msg.isAtmCashMovement) TransactionCategory.TRANSFER else TransactionCategory.OTHER,
            dedupeFingerprint = msg.dedupeFingerprint
        )

        // The synthetic candidate carries the bank message's fingerprint, amount, direction and
        // time, so bank alerts go through the same duplicate check as generic candidates; a hit
        // only bumps duplicatesFiltered.
        if (deduplicator.isDuplicate(syntheticCandidate)) {
            Log.d(TAG, "Duplicate bank alert filtered: bank=${msg.bankName}, ref=${msg.referenceNumber}")
            _statsFlow.update { it.copy(duplicatesFiltered = it.duplicatesFiltered + 1) }
            return
        }

        // 2. Map categorization
        val mappedCategory = if (msg.isAtmCashMovement) "TRANSFER" else "OTHER"

        // 3. Automatically match target BankAccount using matcher (if bankAccountDao is provided)
        var targetAccountId: String? = null
        // Defaults used when no BankAccountDao exists: no linked account, the raw bank name as
        // title, NO_MATCH_UNLINKED and zero match confidence.
        var bankAccountName: String? = msg.bankName
        var autoMatchedReason: String? = null
        var matchStatus = AccountMatchStatus.NO_MATCH_UNLINKED
        var matchConfidence = 0f

        // The matcher runs under the ingestion mutex, so its lookups complete before the next
        // payload is handled.
        if (bankAccountDao != null) {
            val matcher = BankAccountMatcher(bankAccountDao)
            val matchResult = matcher.matchAccount(msg.bankName, msg.accountSuffix)
            
            matchStatus = matchResult.status
            matchConfidence = matchResult.matchConfidence
            autoMatchedReason = matchResult.explanation

            // Linking needs both isAutoAssignable and an account; a found but non-assignable match
            // leaves the transaction unlinked, though metadata still records its status and
            // confidence.
            if (matchResult.isAutoAssignable && matchResult.matchedAccount != null) {
                targetAccountId = matchResult.matchedAccount.id
                bankAccountName = matchResult.matchedAccount.displayNameWithSuffix
            } else {
                // The fallback title joins bank and suffix, e.g. bank "ABC Bank" with suffix
                // "1234" gives "ABC Bank •••• 1234", or just the bank name when no suffix was
                // extracted.
                targetAccountId = null
                // Fallback descriptive title if account not safely assigned
                bankAccountName = if (msg.accountSuffix != null) {
                    "${msg.bankName} •••• ${msg.accountSuffix}"
                } else {
                    msg.bankName
                }
            }
        }

        // 4. Resolve review status & metadata description
        // Bank parsed alerts are always stored with PENDING_REVIEW status so they appear in the review queue.
        val reviewStatus = "PENDING_REVIEW"

        // The explanation falls back to the parser's reviewReason only when the matcher gave none
        // or never ran; the serialized metadata becomes the stored note.
        val metadata = TransactionReviewMetadata(
            detectedBank = msg.bankName,
            extractedSuffix = msg.accountSuffix,
            matchStatus = matchStatus,
            matchedAccountId = targetAccountId,
            referenceNumber = msg.referenceNumber,
            parserConfidence = msg.confidence,
            matchConfidence = matchConfidence,
            explanation = autoMatchedReason ?: msg.reviewReason
        )

        // 5. Persist to local database
        val entity = TransactionEntity(
            id = UUID.randomUUID().toString(),
            amountPaise = msg.amountPaise,
            currencyCode = "INR",
            direction = msg.direction.name,
            merchantName = msg.merchantOrPayee,
            note = metadata.serialize(),
            categoryId = mappedCategory,
            occurredAtEpochMs = msg.timestampEpochMs,
            sourceType = "NOTIFICATION",
            sourcePackage = msg.sourcePackage,
            confidence = msg.confidence,
            reviewStatus = reviewStatus,
            dedupeKey = msg.dedupeFingerprint,
            createdAtEpochMs = System.currentTimeMillis(),
            updatedAtEpochMs = System.currentTimeMillis(),
            bankAccountId = targetAccountId,
            bankAccountName = bankAccountName,
            consolidatedCategory = if (msg.transactionType == BankTransactionType.REFUND_REVERSAL) "Refunds" else mappedCategory
        )

        // If the insert throws, the exception reaches onNotificationReceived's catch and no
        // notification, counter bump or widget refresh follows; consolidatedCategory is "Refunds"
        // for REFUND_REVERSAL, otherwise it repeats categoryId.
        transactionDao.insertTransaction(entity)

        // 6. Dispatch queue-entry system notification
        dispatchQueueNotification(entity)

        // Update status
        _statsFlow.update { 
            // lastProcessedEpochMs records when the row was stored, not the message's own
            // timestamp.
            it.copy(
                extractedTransactions = it.extractedTransactions + 1,
                lastProcessedEpochMs = System.currentTimeMillis()
            )
        }

        // 7. Refresh Widget & check budget threshold proactively
        notifyDownstream()

        // Logs the resolved account title, so it shows the linked account name when a match was
        // assigned.
        Log.d(TAG, "Bank transaction ingested: bank=$bankAccountName, amount=${msg.amountPaise}, status=$reviewStatus")
    }

    /**
     * The generic counterpart of processBankParsedMessage; it writes no bank account fields and
     * keeps review candidates even without a usable amount.
     */
    private suspend fun processParsedCandidate(candidate: TransactionCandidate, isReview: Boolean, reason: ReviewReason? = null) {
        // Drop if amount is completely invalid (e.g. 0) in standard parsing
        if ((candidate.amountPaise == null || candidate.amountPaise <= 0) && !isReview) {
            // For example, a Parsed result with amountPaise null returns here silently; only
            // totalProcessed has counted it.
            return
        }

        // 1. Duplicate Suppression
        if (deduplicator.isDuplicate(candidate)) {
            // The duplicate check runs after the amount filter, so review candidates with a zero
            // amount can still be filtered as duplicates.
            Log.d(TAG, "Duplicate transaction alert filtered: package=${candidate.sourcePackage}")
            _statsFlow.update { it.copy(duplicatesFiltered = it.duplicatesFiltered + 1) }
            return
        }

        // 2. Map parser data and ReviewReason to database fields
        val reviewNote = reason?.let { 
            // A review reason's text wins over the refund label; e.g. a LOW_CONFIDENCE refund
            // stores "Low parsing confidence", and a refund without a reason stores "Refund /
            // Reversal".
            formatReviewNote(it)
        } ?: if (candidate.isRefundOrReversal) "Refund / Reversal" else null

        // 3. Persist to local database
        val entity = TransactionEntity(
            id = UUID.randomUUID().toString(),
            amountPaise = candidate.amountPaise ?: 0L,
            currencyCode = candidate.currencyCode,
            direction = candidate.direction?.name ?: "DEBIT",
            merchantName = candidate.merchant ?: "Unknown Payee",
            note = reviewNote,
            categoryId = candidate.suggestedCategory.name,
            occurredAtEpochMs = candidate.timestampEpochMs,
            sourceType = "NOTIFICATION",
            sourcePackage = candidate.sourcePackage,
            confidence = candidate.confidence,
            reviewStatus = "PENDING_REVIEW",
            dedupeKey = candidate.dedupeFingerprint,
            createdAtEpochMs = System.currentTimeMillis(),
            updatedAtEpochMs = System.currentTimeMillis(),
            consolidatedCategory = if (candidate.isRefundOrReversal) "Refunds" else candidate.suggestedCategory.name
        )

        // A missing amount is stored as 0, a missing merchant as "Unknown Payee" and a missing
        // direction as "DEBIT"; every generic row is PENDING_REVIEW whether or not it needed
        // review.
        transactionDao.insertTransaction(entity)

        // 4. Dispatch queue-entry system notification
        dispatchQueueNotification(entity)

        // Update status
        _statsFlow.update { 
            // Same counter update as the bank path, done only after a successful insert.
            it.copy(
                extractedTransactions = it.extractedTransactions + 1,
                lastProcessedEpochMs = System.currentTimeMillis()
            )
        }

        // 5. Refresh Widget & check budget threshold proactively
        notifyDownstream()

        Log.d(TAG, "Transaction ingested: status=${entity.reviewStatus}, package=${entity.sourcePackage}")
    }

    /**
     * Does nothing without a Context; failures are logged and swallowed so a stored transaction is
     * never rolled back by a notification error.
     */
    private suspend fun dispatchQueueNotification(entity: TransactionEntity) {
        val triggerContext = context ?: return
        try {
            SpendoNotificationHelper.notifyTransactionQueued(
                context = triggerContext,
                transactionId = entity.id,
                merchant = entity.merchantName ?: "Merchant",
                amountPaise = entity.amountPaise,
                direction = entity.direction,
                bankAccountName = entity.bankAccountName ?: "Bank"
            )
        } catch (e: Exception) {
            Log.w(TAG, "Failed to dispatch queue-entry notification: ${e.message}")
        }
    }

    /**
     * Widgets refresh before the budget check; if the widget update throws, the budget check is
     * skipped for this payload.
     */
    private suspend fun notifyDownstream() {
        val triggerContext = context ?: return
        try {
            SpendoWidgetProvider.updateAllWidgets(triggerContext)
            SpendoNotificationHelper.checkAndNotifyBudgetThreshold(triggerContext)
        } catch (e: Exception) {
            Log.w(TAG, "Downstream widget/budget update error: ${e.message}")
        }
    }

    /**
     * An exhaustive when over ReviewReason, so a new enum value fails to compile until it gets a
     * note; shared by ingestion notes and testParse previews.
     */
    private fun formatReviewNote(reason: ReviewReason): String {
        return when (reason) {
            ReviewReason.AMBIGUOUS_MULTIPLE_AMOUNTS -> "Multiple amounts detected in alert"
            ReviewReason.UNCERTAIN_MERCHANT -> "Unclear merchant or payee"
            ReviewReason.REFUND_OR_REVERSAL -> "Suspected refund or reversal"
            ReviewReason.FAILED_TRANSACTION_ALERT -> "Failed / declined payment alert"
            ReviewReason.SUSPECTED_TRANSFER -> "Suspected internal account transfer"
            ReviewReason.LOW_CONFIDENCE -> "Low parsing confidence"
            ReviewReason.UNUSUAL_FORMAT -> "Unusual notification layout"
            ReviewReason.HIGH_VALUE_TRANSACTION -> "High-value transaction alert"
        }
    }
}
