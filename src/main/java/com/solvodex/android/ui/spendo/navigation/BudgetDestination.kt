/*
 * Shows the budget screen for a navigation entry, wiring the held UI state, a limits callback into
 * the view model and a back action that pops the stack.
 */
package com.solvodex.android.ui.spendo.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.model.SpendoViewModel
import com.solvodex.android.ui.spendo.screens.SpendoBudgetScreen

class BudgetDestination(
    private val uiState: SpendoUiState,
    private val viewModel: SpendoViewModel,
    private val navController: NavHostController
) {
    @Composable
operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Both callbacks are built again on every call of invoke, each wrapping the same view model
    // and controller.
    SpendoBudgetScreen(
        uiState = uiState,
        onUpdateLimits = BudgetLimitsUpdater(viewModel),
        onNavigateBack = PopBackStackAction(navController)
    )
}
}
