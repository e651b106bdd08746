/*
 * Builds the navigation graph of the screens and keeps the user routed to or away from onboarding.
 * The start route is chosen from the profile-loaded and onboarding-completed flags. A keyed effect
 * redirects the back stack when those flags change later. Each route is registered with a builder
 * function, and each builder gets the shared state, view model and controller it needs. The home
 * pager state comes from the caller or is remembered here.
 */
package com.solvodex.android.ui.spendo.navigation

import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.model.SpendoViewModel

@Composable
fun SpendoNavHost(
    navController: NavHostController,
    uiState: SpendoUiState,
    viewModel: SpendoViewModel,
    pagerState: PagerState? = null,
    modifier: Modifier = Modifier
) {
    // A pager state is only remembered here when the caller does not provide one
    val activePagerState = pagerState
        ?: rememberPagerState(initialPage = 0, pageCount = { mainPagerPageCount })

    // The effect restarts whenever either flag changes. Nothing happens until the profile is
    // loaded, so no redirect fires on incomplete data.
    LaunchedEffect(uiState.isProfileLoaded, uiState.isOnboardingCompleted) {
        if (uiState.isProfileLoaded) {
            // A null route, meaning no destination yet, counts as not onboarding, so an unfinished
            // onboarding still redirects.
            val currentRoute = navController.currentDestination?.route
            // Example: the profile is loaded, onboarding is not completed and the user is on Home,
            // so they go to Onboarding. The route check stops a repeat navigation when they are
            // already there.
            if (!uiState.isOnboardingCompleted &&
                currentRoute != SpendoScreen.Onboarding.route
            ) {
                navController.navigate(SpendoScreen.Onboarding.route) {
                    // Clears the whole back stack so Back cannot leave onboarding for an earlier
                    // screen.
                    popUpTo(0) { inclusive = true }
                }
            } else if (uiState.isOnboardingCompleted &&
                currentRoute == SpendoScreen.Onboarding.route
            ) {
                // Finishing onboarding while it is shown moves to Home. Onboarding is removed from
                // the stack so Back does not reopen it.
                navController.navigate(SpendoScreen.Home.route) {
                    popUpTo(SpendoScreen.Onboarding.route) { inclusive = true }
                }
            }
        }
    }

    NavHost(
        navController = navController,
        startDestination = if (uiState.isProfileLoaded && !uiState.isOnboardingCompleted) {
            SpendoScreen.Onboarding.route
        } else {
            SpendoScreen.Home.route
        },
        modifier = modifier
    ) {
        // Only Home receives the pager state.
        composable(SpendoScreen.Home.route) { homeScreen(activePagerState, uiState, viewModel, navController) }
        composable(SpendoScreen.Activity.route) { activityScreen(uiState, viewModel, navController) }
        composable(SpendoScreen.Calendar.route) { calendarScreen(uiState, viewModel, navController) }
        composable(SpendoScreen.Notifications.route) {
            notificationsScreen(
                uiState,
                viewModel,
                navController
            )
        }
        // Optional query-style argument whose type and default come from transactionTypeArgument.
        composable(
            route = "spendo_add_transaction?type={type}",
            arguments = listOf(navArgument("type", transactionTypeArgument))
        ) { addTransactionScreen(uiState, viewModel, navController) }
        // The detail screen reads transactionId as configured by transactionIdArgument.
        composable(
            route = SpendoScreen.TransactionDetail.route,
            arguments = listOf(navArgument("transactionId", transactionIdArgument))
        ) { transactionDetailScreen(uiState, viewModel, navController) }
        composable(SpendoScreen.Budget.route) { budgetScreen(uiState, viewModel, navController) }
        // Analytics, ImportExport and Review take navController before viewModel, unlike most
        // builders.
        composable(SpendoScreen.Analytics.route) { analyticsScreen(uiState, navController, viewModel) }
        composable(SpendoScreen.Banks.route) { banksScreen(uiState, viewModel, navController) }
        // Income and Streaks receive no view model.
        composable(SpendoScreen.Income.route) { incomeScreen(uiState, navController) }
        composable(SpendoScreen.Streaks.route) { streaksScreen(uiState, navController) }
        composable(SpendoScreen.SpendoAi.route) { spendoAiScreen(uiState, viewModel, navController) }
        composable(SpendoScreen.AiConfig.route) { aiConfigScreen(uiState, viewModel, navController) }
        composable(SpendoScreen.NotificationSettings.route) { notificationSettingsScreen(uiState, viewModel, navController) }
        composable(SpendoScreen.ImportExport.route) { importExportScreen(uiState, navController, viewModel) }
        composable(SpendoScreen.Settings.route) { settingsScreen(uiState, viewModel, navController) }
        composable(SpendoScreen.Security.route) { securityScreen(uiState, viewModel, navController) }
        composable(SpendoScreen.ChangePassword.route) { changePasswordScreen(uiState, viewModel, navController) }
        composable(SpendoScreen.Review.route) { reviewScreen(uiState, navController, viewModel) }
        // Onboarding is built without uiState.
        composable(SpendoScreen.Onboarding.route) { onboardingScreen(viewModel, navController) }
    }
}
