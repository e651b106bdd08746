/*
 * Holds one dashboard snapshot; money amounts are whole paise as Long, and the defaults describe
 * an empty screen that is not loading.
 */
package com.solvodex.android.ui.dashboard

import com.solvodex.android.domain.calculator.SafeToSpendResult
import com.solvodex.android.domain.model.CategorySpendSummary
import com.solvodex.android.domain.model.Transaction

data class DashboardUiState(
    val spentTodayPaise: Long = 0L,
    val receivedTodayPaise: Long = 0L,
    val monthSpendPaise: Long = 0L,
    val safeToSpendResult: SafeToSpendResult? = null,
    val categorySpendSummaries: List<CategorySpendSummary> = emptyList(),
    val pendingReviewCount: Int = 0,
    val recentTransactions: List<Transaction> = emptyList(),
    val isLoading: Boolean = false
) {
    /**
     * Reads 0 while no result exists, so check safeToSpendResult for null to tell a missing
     * estimate from a real zero.
     */
    val safeToSpendEstimatePaise: Long
        get() = safeToSpendResult?.dailySafeToSpendPaise ?: 0L

    val isSafeToSpendComplete: Boolean
        get() = safeToSpendResult?.isComplete ?: false
}
