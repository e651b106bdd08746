/*
 * Builds the Spendo home screen as a sequence of LazyColumn items, in a fixed order from header to
 * bottom spacer. The caller supplies the UI state, the spending figures already worked out, and
 * one navigation callback per destination. Each section composable gets only the values and
 * callbacks it needs.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solvodex.android.ui.spendo.model.SpendoTransaction
import com.solvodex.android.ui.spendo.model.SpendoUiState

/**
 * Defines the LazyColumn content for Spendo Home screen.
 */
internal class SpendoHomeLazyContent(
    private val uiState: SpendoUiState,
    private val onNavigateToCalendar: () -> Unit,
    private val onNavigateToNotifications: () -> Unit,
    private val onNavigateToSettings: () -> Unit,
    private val onNavigateToReview: () -> Unit,
    private val todaySpentRupees: Double,
    private val progressFraction: Float,
    private val dailyLimitRupees: Double,
    private val remainingRupees: Double,
    private val onNavigateToAddTransaction: () -> Unit,
    private val onNavigateToAddIncome: () -> Unit,
    private val onNavigateToBanks: () -> Unit,
    private val onNavigateToAnalytics: () -> Unit,
    private val onNavigateToActivity: () -> Unit,
    private val onNavigateToTransactionDetail: (String) -> Unit
) : (LazyListScope) -> Unit {

    /**
     * Because the class is itself a (LazyListScope) -> Unit, an instance can be used as list
     * content. Items appear in the order they are registered here.
     */
    override fun invoke(scope: LazyListScope) = with(scope) {
        // Header
        item {
            HomeHeaderContent(
                uiState = uiState,
                onNavigateToCalendar = onNavigateToCalendar,
                onNavigateToNotifications = onNavigateToNotifications,
                onNavigateToSettings = onNavigateToSettings
            )
        }

        // Pending review
        if (uiState.pendingReviewCount > 0) {
            // This item exists only when the count is positive; with zero the banner is left out
            // and every later item moves up one slot.
            item {
                PendingReviewContent(
                    onClick = onNavigateToReview,
                    uiState = uiState
                )
            }
        }

        // Balance card — pass pre-computed data
        item {
            // The figures are shown as given; nothing here checks that they agree, e.g. a limit of
            // 500 with 200 spent should arrive with 300 remaining and a fraction of 0.4.
            DailyLimitCardContent(
                uiState = uiState,
                todaySpent = todaySpentRupees,
                progressFraction = progressFraction,
                dailyLimitRupees = dailyLimitRupees,
                remainingRupees = remainingRupees
            )
        }

        // Daily progress
        item {
            // Receives the same fraction as the card, so both show one value.
            ProgressContent(progressFraction = progressFraction)
        }

        // Quick actions
        item {
            QuickActionsContent(
                onAddExpense = onNavigateToAddTransaction,
                onAddIncome = onNavigateToAddIncome,
                onBanks = onNavigateToBanks,
                onAnalytics = onNavigateToAnalytics
            )
        }

        // Activity header
        item {
            ActivityHeaderContent(onViewAll = onNavigateToActivity)
        }

        // Transactions, at most five
        if (uiState.transactions.isEmpty()) {
            item {
                // The empty state reuses the add-expense callback from the quick actions.
                EmptyTransactionsContent(onAddExpense = onNavigateToAddTransaction)
            }
        } else {
            // take(5) keeps the first five in list order, or all of them if there are fewer. Keys
            // must be unique among these rows, because a duplicate id makes LazyColumn throw.
            items(
                items = uiState.transactions.take(5),
                key = { transaction: SpendoTransaction -> transaction.id }
            ) { transaction ->
                TransactionItemContent(
                    transaction = transaction,
                    onClick = onNavigateToTransactionDetail
                )
            }
        }

        // Bottom spacer
        item {
            // This spacer is added on every pass, whether or not there are transactions.
            Spacer(modifier = Modifier.height(100.dp))
        }
    }
}
