/*
 * Returns a builder lambda that registers every destination when it is applied to a
 * NavGraphBuilder, such as a NavHost's, and registers nothing before then. Each destination wires
 * its screen's callbacks to navController and builds its view model with viewModel(...), which
 * keeps one instance per back stack entry, so a factory runs only the first time that entry is
 * shown. The Review, Onboarding and NotificationSetup routes use the same Spendo view model type
 * but not the same instance.
 */
package com.solvodex.android.ui

import android.app.Application
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.solvodex.android.data.repository.BudgetRepository
import com.solvodex.android.data.repository.MonitoredAppRepository
import com.solvodex.android.data.repository.NotificationSettingsRepository
import com.solvodex.android.data.repository.TransactionRepository
import com.solvodex.android.notification.NotificationAccessManager
import com.solvodex.android.ui.budget.BudgetScreen
import com.solvodex.android.ui.budget.BudgetViewModel
import com.solvodex.android.ui.dashboard.DashboardScreen
import com.solvodex.android.ui.dashboard.DashboardViewModel
import com.solvodex.android.ui.navigation.Screen
import com.solvodex.android.ui.notification.MonitoredAppsScreen
import com.solvodex.android.ui.notification.MonitoredAppsViewModel
import com.solvodex.android.ui.settings.SettingsScreen
import com.solvodex.android.ui.spendo.model.SpendoViewModel
import com.solvodex.android.ui.spendo.navigation.notificationSettingsScreen
import com.solvodex.android.ui.spendo.screens.SpendoOnboardingScreen
import com.solvodex.android.ui.spendo.screens.SpendoReviewScreen
import com.solvodex.android.ui.transactions.AddEditTransactionScreen
import com.solvodex.android.ui.transactions.AddEditTransactionViewModel
import com.solvodex.android.ui.transactions.TransactionsScreen
import com.solvodex.android.ui.transactions.TransactionsViewModel

/**
 * The routes of [Screen], each screen's view model built through its provideFactory from the
 * repositories SolvoDexApp resolved.
 */
internal fun SolvoDexAppNavGraph(
    navController: NavHostController,
    repo: TransactionRepository,
    budgetRepo: BudgetRepository,
    accessMgr: NotificationAccessManager,
    monitoredRepo: MonitoredAppRepository,
    settingsRepo: NotificationSettingsRepository
): NavGraphBuilder.() -> Unit = {
    composable(Screen.Dashboard.route) {
        // Review and Transactions are opened with NavigateSingleTopOptions(navController), while
        // Budget and NotificationSetup are opened without options. getOverallStatus is passed as a
        // function reference rather than a value, so the screen can query it again.
        DashboardScreen(
            onNavigateToBudget = { navController.navigate(Screen.Budget.route) },
            onNavigateToReview = { navController.navigate(Screen.Review.route, NavigateSingleTopOptions(navController)) },
            onNavigateToNotificationSetup = { navController.navigate(Screen.NotificationSetup.route) },
            onNavigateToTransactions = { navController.navigate(Screen.Transactions.route, NavigateSingleTopOptions(navController)) },
            notificationAccessState = accessMgr::getOverallStatus,
            viewModel = viewModel(factory = DashboardViewModel.provideFactory(repo, budgetRepo))
        )
    }
    composable(Screen.Transactions.route) {
        // createRoute() with no id builds the add route and createRoute(id) the edit route; both
        // land on AddEditTransaction.
        TransactionsScreen(
            onNavigateToAddTransaction = { navController.navigate(Screen.AddEditTransaction.createRoute()) },
            onNavigateToEditTransaction = { id -> navController.navigate(Screen.AddEditTransaction.createRoute(id)) },
            viewModel = viewModel(factory = TransactionsViewModel.provideFactory(repo))
        )
    }
    composable(
        Screen.AddEditTransaction.route,
        arguments = listOf(navArgument("transactionId") { type = NavType.StringType; nullable = true; defaultValue = null })
    ) { entry ->
        val transactionId = entry.arguments?.getString("transactionId")
        // transactionId is null on the add route, which the argument allows by being nullable with
        // a null default. The id is fixed into the factory, so this entry's view model keeps the
        // id it was first built with.
        AddEditTransactionScreen(
            onNavigateBack = { navController.popBackStack() },
            viewModel = viewModel(factory = AddEditTransactionViewModel.provideFactory(repo, transactionId))
        )
    }
    composable(Screen.MonitoredApps.route) {
        MonitoredAppsScreen(
            onNavigateBack = { navController.popBackStack() },
            viewModel = viewModel(factory = MonitoredAppsViewModel.provideFactory(monitoredRepo, settingsRepo))
        )
    }
    composable(Screen.Budget.route) {
        BudgetScreen(
            onNavigateBack = { navController.popBackStack() },
            viewModel = viewModel(factory = BudgetViewModel.provideFactory(budgetRepo))
        )
    }
    composable(Screen.Settings.route) {
        // Settings takes the repositories directly instead of a view model built here.
        SettingsScreen(
            repository = repo,
            budgetRepository = budgetRepo,
            settingsRepo = settingsRepo,
            onNavigateToMonitoredApps = { navController.navigate(Screen.MonitoredApps.route) }
        )
    }
    // The tree holds no shell screen for these three jobs; they show the Spendo screen that does it.
    composable(Screen.Review.route) {
        // spendoViewModel is scoped to this back stack entry, so Review, Onboarding and
        // NotificationSetup each get their own SpendoViewModel.
        val vm = spendoViewModel()
        val uiState by vm.uiState.collectAsState()
        SpendoReviewScreen(
            uiState = uiState,
            onBack = { navController.popBackStack() },
            onApprove = vm::approveReviewTransaction,
            onReject = vm::rejectReviewTransaction,
            onUpdateAndApprove = vm::updateAndApproveReviewTransaction,
            onOpenBanks = {}
        )
    }
    composable(Screen.Onboarding.route) {
        val vm = spendoViewModel()
        // The callback gives dailyLimit fourth, but completeOnboarding takes it last. A null limit
        // becomes 2_500_00 paise, which is ₹2,500. Popping Onboarding inclusively removes it from
        // the back stack, so Back from Dashboard does not return to it.
        SpendoOnboardingScreen(
            onFinishOnboarding = { name, income, frequency, dailyLimit, drafts ->
                vm.completeOnboarding(name, income, frequency, drafts, dailyLimit ?: 2_500_00L)
                navController.navigate(Screen.Dashboard.route) { popUpTo(Screen.Onboarding.route) { inclusive = true } }
            }
        )
    }
    composable(Screen.NotificationSetup.route) {
        val vm = spendoViewModel()
        val uiState by vm.uiState.collectAsState()
        notificationSettingsScreen(uiState, vm, navController)
    }
}

/** The Spendo view model of this destination, built with the Application as MainActivity builds it. */
@Composable
private fun spendoViewModel(): SpendoViewModel {
    // The Application rather than the Activity is passed, so the view model holds no short-lived
    // context. The initializer lambda runs only when this entry has no instance yet.
    val application = LocalContext.current.applicationContext as Application
    return viewModel { SpendoViewModel(application) }
}
