/*
 * Builds the activity list destination. Changes to the search text, type filter and category
 * filter go straight to view-model setters through method references. The add, detail and calendar
 * actions push new destinations onto the navigation controller.
 */
package com.solvodex.android.ui.spendo.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.model.SpendoViewModel
import com.solvodex.android.ui.spendo.screens.SpendoActivityScreen

internal class SpendoActivityContent(
    private val uiState: SpendoUiState,
    private val viewModel: SpendoViewModel,
    private val navController: NavHostController,
) {


    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        SpendoActivityScreen(
            uiState = uiState,
            onSearchChange = viewModel::setSearchQuery,
            onFilterTypeChange = viewModel::setFilterType,
            onCategoryFilterChange = viewModel::setCategoryFilter,
            onNavigateToAddTransaction = { navController.navigate(SpendoScreen.AddTransaction.createRoute()) },
            onNavigateToTransactionDetail = { id -> navController.navigate(SpendoScreen.TransactionDetail.createRoute(id)) },
            onNavigateToCalendar = { navController.navigate(SpendoScreen.Calendar.route) },
        )
    }

}
