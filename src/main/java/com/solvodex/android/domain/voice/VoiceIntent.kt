package com.solvodex.android.domain.voice

/**
 * Sealed class representing the parsed intent of a user's voice command.
 *
 * Pure Kotlin — NO Android dependencies. Safe to use in any module.
 */
sealed class VoiceIntent {

    // ── Read: Spending Summaries ─────────────────────────────────────────────
    data class InquireSpending(val period: String) : VoiceIntent()
    /**
     * Carries no parameters, so one instance serves every request; an exhaustive when over
     * VoiceIntent must still name it.
     */
    object QueryTopCategory : VoiceIntent()
    
    // ── Write: Mutating Commands ─────────────────────────────────────────────
    /**
     * An expense the user asked to record.
     */
    data class AddExpense(
        val amountPaise: Long,
        val merchant: String,
        val category: String,
        val bankName: String,
        val occurredAtEpochMs: Long = System.currentTimeMillis(),
    ) : VoiceIntent()

    /**
     * An income the user asked to record.
     */
    data class AddIncome(
        val amountPaise: Long,
        val source: String,
        val category: String,
        val bankName: String,
    ) : VoiceIntent()

    // ── High-Signal Bank Analytics ───────────────────────────────────────────
    data class QueryMerchantSpend(val merchantName: String) : VoiceIntent()
    /**
     * These parameterless intents are single shared objects, so `is` and `==` both match by
     * identity. As plain objects rather than data objects, their toString gives the class name
     * plus a hash, not a clean name.
     */
    object QueryBiggestExpense : VoiceIntent()
    object QuerySavings : VoiceIntent()
    object QueryAnalyzeHabits : VoiceIntent()
    object QueryReduceSpending : VoiceIntent()
    object QueryCompareLastMonth : VoiceIntent()
    object QueryRecentTransactions : VoiceIntent()
    
    // ── Others ──────────────────────────────────────────────────────────────
    data class InquireBalance(val targetBank: String? = null) : VoiceIntent()
    /**
     * Takes no parameters, so it is one shared instance like the query objects above.
     */
    object InquireBudget : VoiceIntent()
    data class GeneralChat(val query: String) : VoiceIntent()

    /**
     * An expense request that could not be fully resolved.
     * [promptForMissing] describes what's missing.
     */
    data class AmbiguousExpense(
        val rawSpeech: String,
        val promptForMissing: String,
    ) : VoiceIntent()

    /**
     * A cash withdrawal from an ATM.
     */
    data class AtmWithdrawal(val amountPaise: Long, val bankName: String) : VoiceIntent()
}
