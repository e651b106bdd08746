/*
 * Shows the detail screen for one transaction. It reads the id from the back-stack entry's
 * arguments and passes it with the held transaction and bank lists. Update and delete are bound
 * straight to view-model methods, and back pops the stack.
 */
package com.solvodex.android.ui.spendo.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.model.SpendoViewModel
import com.solvodex.android.ui.spendo.screens.SpendoTransactionDetailScreen

class TransactionDetailDestination(
    private val uiState: SpendoUiState,
    private val viewModel: SpendoViewModel,
    private val navController: NavHostController
) {
    @Composable
operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
    // A missing arguments bundle or a missing transactionId key both give an empty string, so the
    // screen never gets a null id.
    val transactionId = backStackEntry.arguments?.getString("transactionId") ?: ""
    SpendoTransactionDetailScreen(
        transactionId = transactionId,
        transactions = uiState.transactions,
        onUpdateTransaction = viewModel::updateTransaction,
        onNavigateBack = PopBackStackAction(navController),
        onDeleteTransaction = viewModel::deleteTransaction,
        banks = uiState.banks
    )
}
}
