/*
 * Bodies for the Spendo navigation destinations. Each function takes the shared uiState and view
 * model and hands one screen its data plus callbacks: view-model methods become event handlers,
 * and navController calls become navigation. Forward moves use SpendoScreen routes, with
 * createRoute building the ones that carry an id or a type, and back moves pop one entry through
 * back(). The AnimatedContentScope destinations build a helper object and invoke it with the scope
 * and the current back stack entry. currentEntry reads that entry from LocalViewModelStoreOwner,
 * so these functions only work when called inside a NavHost destination.
 */
package com.solvodex.android.ui.spendo.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.model.SpendoViewModel
import com.solvodex.android.ui.spendo.model.TransactionType
import com.solvodex.android.ui.spendo.screens.SpendoAiChatScreen
import com.solvodex.android.ui.spendo.screens.SpendoAiConfigScreen
import com.solvodex.android.ui.spendo.screens.SpendoAnalyticsScreen
import com.solvodex.android.ui.spendo.screens.SpendoAddTransactionScreen
import com.solvodex.android.ui.spendo.screens.SpendoBanksScreen
import com.solvodex.android.ui.spendo.screens.SpendoCalendarScreen
import com.solvodex.android.ui.spendo.screens.SpendoImportExportScreen
import com.solvodex.android.ui.spendo.screens.SpendoIncomeScreen
import com.solvodex.android.ui.spendo.screens.SpendoMainPagerScreen
import com.solvodex.android.ui.spendo.screens.SpendoNotificationScreen
import com.solvodex.android.ui.spendo.screens.SpendoNotificationSettingsScreen
import com.solvodex.android.ui.spendo.screens.SpendoSecurityScreen
import com.solvodex.android.ui.spendo.screens.SpendoSettingsScreen
import com.solvodex.android.ui.spendo.screens.SpendoStreaksScreen

/** The five main pager pages: Home, Activity, Analytics, Budget, Settings. */
internal val mainPagerPageCount: Int get() = MainPagerPageCount()

/** The add screen's type; the default lets a bare spendo_add_transaction match. */
internal val transactionTypeArgument: NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
    defaultValue = TransactionType.EXPENSE.name
}

/**
 * The id argument has no default value, so unlike the type argument a route has to supply it to
 * match this destination.
 */
internal val transactionIdArgument: NavArgumentBuilder.() -> Unit = { type = NavType.StringType }

/** Inside a NavHost destination the view-model store owner is that destination's back stack entry. */
@Composable
private fun currentEntry(): NavBackStackEntry = LocalViewModelStoreOwner.current as NavBackStackEntry

/**
 * Wraps popBackStack in a parameterless Unit function so screens can take navController::back as
 * their back callback. The Boolean telling whether anything was popped is dropped.
 */
private fun NavHostController.back() {
    popBackStack()
}

/**
 * Most callbacks navigate to a fixed route. Add-income reuses the add-transaction destination with
 * INCOME preset through createRoute, and transaction detail builds its route from the tapped id.
 */
@Composable
internal fun homeScreen(pagerState: PagerState, uiState: SpendoUiState, viewModel: SpendoViewModel, navController: NavHostController) {
    SpendoMainPagerScreen(
        pagerState = pagerState,
        uiState = uiState,
        viewModel = viewModel,
        onNavigateToAddTransaction = NavigateToAddTransaction(navController),
        onNavigateToAddIncome = { navController.navigate(SpendoScreen.AddTransaction.createRoute(TransactionType.INCOME)) },
        onNavigateToBanks = { navController.navigate(SpendoScreen.Banks.route) },
        onNavigateToNotifications = { navController.navigate(SpendoScreen.Notifications.route) },
        onNavigateToTransactionDetail = { id -> navController.navigate(SpendoScreen.TransactionDetail.createRoute(id)) },
        onNavigateToReview = { navController.navigate(SpendoScreen.Review.route) },
        onNavigateToSecurity = { navController.navigate(SpendoScreen.Security.route) },
        onNavigateToIncome = { navController.navigate(SpendoScreen.Income.route) },
        onNavigateToStreaks = { navController.navigate(SpendoScreen.Streaks.route) },
        onNavigateToAiConfig = NavigateToAiConfig(navController),
        onNavigateToNotificationSettings = NavigateToNotificationSettings(navController),
        onNavigateToImportExport = { navController.navigate(SpendoScreen.ImportExport.route) },
        onNavigateToCalendar = { navController.navigate(SpendoScreen.Calendar.route) },
    )
}

/**
 * Builds a SpendoActivityContent and invokes it at once with this AnimatedContentScope and the
 * current entry. Transaction detail, budget, change password, review and onboarding follow the
 * same pattern with their own helper classes.
 */
@Composable
internal fun AnimatedContentScope.activityScreen(uiState: SpendoUiState, viewModel: SpendoViewModel, navController: NavHostController) =
    SpendoActivityContent(uiState, viewModel, navController)(this, currentEntry())

/**
 * A transaction picked on the calendar opens the same detail route that home uses, built from its
 * id.
 */
@Composable
internal fun calendarScreen(uiState: SpendoUiState, viewModel: SpendoViewModel, navController: NavHostController) {
    SpendoCalendarScreen(
        uiState = uiState,
        onSelectDay = viewModel::selectCalendarDay,
        onNavigateToTransactionDetail = { id -> navController.navigate(SpendoScreen.TransactionDetail.createRoute(id)) },
        onNavigateBack = navController::back,
    )
}

@Composable
internal fun notificationsScreen(uiState: SpendoUiState, viewModel: SpendoViewModel, navController: NavHostController) {
    // Notifications can open the review screen directly, like home does, besides going back.
    SpendoNotificationScreen(
        uiState = uiState,
        onCategorySelected = viewModel::setNotificationCategory,
        onClearAll = viewModel::clearAllNotifications,
        onNavigateBack = navController::back,
        onNavigateToReview = { navController.navigate(SpendoScreen.Review.route) },
    )
}

/**
 * The type comes from the route argument, not from uiState, so the same destination serves both
 * expense and income entry.
 */
@Composable
internal fun addTransactionScreen(uiState: SpendoUiState, viewModel: SpendoViewModel, navController: NavHostController) {
    // transactionTypeArgument gives "type" a default, so a bare route still yields EXPENSE's name
    // here. arguments itself may be null, which leaves typeName null.
    val typeName = currentEntry().arguments?.getString("type")
    // The name is matched exactly against the enum entries: "INCOME" selects INCOME, while
    // "income", an unknown name or null fall back to EXPENSE. In the save callback a null bankName
    // reaches addTransaction as an empty string, and every other value passes through unchanged.
    SpendoAddTransactionScreen(
        banks = uiState.banks,
        initialType = TransactionType.entries.firstOrNull { it.name == typeName } ?: TransactionType.EXPENSE,
        onSaveTransaction = { merchant, amountPaise, type, category, bankName, note, bankId ->
            viewModel.addTransaction(merchant, amountPaise, type, category, bankName.orEmpty(), note, bankId)
        },
        onNavigateBack = navController::back,
    )
}

/**
 * Delegates to TransactionDetailDestination, invoked with the scope and the current entry.
 */
@Composable
internal fun AnimatedContentScope.transactionDetailScreen(uiState: SpendoUiState, viewModel: SpendoViewModel, navController: NavHostController) =
    TransactionDetailDestination(uiState, viewModel, navController)(this, currentEntry())

/**
 * Delegates to BudgetDestination. Home and settings both reach this destination through the Budget
 * route.
 */
@Composable
internal fun AnimatedContentScope.budgetScreen(uiState: SpendoUiState, viewModel: SpendoViewModel, navController: NavHostController) =
    BudgetDestination(uiState, viewModel, navController)(this, currentEntry())

/**
 * This function takes navController before viewModel, as reviewScreen and importExportScreen do.
 * Callers that pass arguments by position must follow each function's own order.
 */
@Composable
internal fun analyticsScreen(uiState: SpendoUiState, navController: NavHostController, viewModel: SpendoViewModel) {
    SpendoAnalyticsScreen(
        uiState = uiState,
        onNavigateBack = navController::back,
        onEvaluateAffordability = viewModel::evaluateAffordability,
    )
}

@Composable
internal fun banksScreen(uiState: SpendoUiState, viewModel: SpendoViewModel, navController: NavHostController) {
    // The balance flow lives in the view model: the screen toggles the unlock dialog, asks it to
    // verify and unlock, and can hide balances again. The add and edit lambdas pass their six or
    // seven values on in the same order they arrive.
    SpendoBanksScreen(
        uiState = uiState,
        onToggleUnlockDialog = viewModel::toggleUnlockDialog,
        onVerifyAndUnlock = viewModel::verifyAndUnlockBalances,
        onHideBalances = viewModel::hideBalances,
        onAddBank = { name, type, balancePaise, nickname, last4, notes ->
            viewModel.addBank(name, type, balancePaise, nickname, last4, notes)
        },
        onEditBank = { id, name, type, balancePaise, nickname, last4, notes ->
            viewModel.editBank(id, name, type, balancePaise, nickname, last4, notes)
        },
        onDeleteBank = viewModel::deleteBank,
        onNavigateBack = navController::back,
    )
}

/**
 * This destination is read-only: it gets no view model, only the state and a way back.
 */
@Composable
internal fun incomeScreen(uiState: SpendoUiState, navController: NavHostController) {
    SpendoIncomeScreen(uiState = uiState, onNavigateBack = navController::back)
}

@Composable
internal fun streaksScreen(uiState: SpendoUiState, navController: NavHostController) {
    SpendoStreaksScreen(uiState = uiState, onNavigateBack = navController::back)
}

/**
 * sendChatMessage receives null for typed input or the recognised text for voice input. Confirm,
 * dismiss and clear change the chat held in uiState, which this screen then shows again.
 */
@Composable
internal fun spendoAiScreen(uiState: SpendoUiState, viewModel: SpendoViewModel, navController: NavHostController) {
    SpendoAiChatScreen(
        uiState = uiState,
        onNavigateBack = navController::back,
        onInputChange = viewModel::setChatInput,
        onSendMessage = viewModel::sendChatMessage,
        onConfirmPendingExpense = viewModel::confirmPendingExpense,
        onDismissPendingExpense = viewModel::dismissPendingExpense,
        onClearChat = viewModel::clearChatMessages,
    )
}

@Composable
internal fun aiConfigScreen(uiState: SpendoUiState, viewModel: SpendoViewModel, navController: NavHostController) {
    // Each field change goes straight to the view model. Testing, saving and deleting are separate
    // callbacks, so an edit is not stored until onSave runs.
    SpendoAiConfigScreen(
        uiState = uiState,
        onNavigateBack = navController::back,
        onProviderChange = viewModel::setAiProvider,
        onModelChange = viewModel::setAiModel,
        onApiKeyChange = viewModel::setAiApiKey,
        onTestConnection = viewModel::testAiConnection,
        onSave = viewModel::saveAiConfiguration,
        onDelete = viewModel::deleteAiConfiguration,
    )
}

@Composable
internal fun notificationSettingsScreen(uiState: SpendoUiState, viewModel: SpendoViewModel, navController: NavHostController) {
    // Besides the toggles, a test notification can be parsed and its result cleared, both through
    // the view model.
    SpendoNotificationSettingsScreen(
        uiState = uiState,
        onToggleDetection = viewModel::toggleNotificationDetection,
        onToggleApp = viewModel::toggleAppMonitored,
        onRefreshPermission = viewModel::refreshNotificationAccess,
        onToneChange = viewModel::setNotificationPersonalityTone,
        onTestParse = viewModel::testParseNotification,
        onClearTestResult = viewModel::clearTestParseResult,
        onNavigateBack = navController::back,
    )
}

@Composable
internal fun importExportScreen(uiState: SpendoUiState, navController: NavHostController, viewModel: SpendoViewModel) {
    // Only the count of uiState.transactions reaches this screen, so it recomposes when that list
    // changes size. Import and export go through the view model.
    SpendoImportExportScreen(
        totalTransactionsCount = uiState.transactions.size,
        onNavigateBack = navController::back,
        onImportCsv = viewModel::importCsv,
        onExportCsv = viewModel::exportCsv,
    )
}

@Composable
internal fun settingsScreen(uiState: SpendoUiState, viewModel: SpendoViewModel, navController: NavHostController) {
    // Profile values are passed one by one, not as the whole uiState. The callback named
    // onNavigateToNotifications is bound to NavigateToNotificationSettings, the same action home
    // uses for onNavigateToNotificationSettings, and not to the Notifications route that home
    // uses.
    SpendoSettingsScreen(
        currentThemeMode = uiState.themeMode,
        onThemeModeChange = viewModel::setThemeMode,
        userName = uiState.userName,
        monthlyIncomePaise = uiState.monthlyIncomePaise,
        incomeFrequency = uiState.incomeFrequency,
        dailyLimitPaise = uiState.dailyLimitPaise,
        onUpdateProfile = viewModel::updateProfile,
        onNavigateToSecurity = { navController.navigate(SpendoScreen.Security.route) },
        onNavigateToBanks = { navController.navigate(SpendoScreen.Banks.route) },
        onNavigateToBudgets = { navController.navigate(SpendoScreen.Budget.route) },
        onNavigateToIncome = { navController.navigate(SpendoScreen.Income.route) },
        onNavigateToStreaks = { navController.navigate(SpendoScreen.Streaks.route) },
        onNavigateToAiConfig = NavigateToAiConfig(navController),
        onNavigateToNotifications = NavigateToNotificationSettings(navController),
        onNavigateToImportExport = { navController.navigate(SpendoScreen.ImportExport.route) },
        onNavigateBack = navController::back,
    )
}

@Composable
internal fun securityScreen(uiState: SpendoUiState, viewModel: SpendoViewModel, navController: NavHostController) {
    // Change password is its own route, whose body is changePasswordScreen below. The three
    // settings callbacks write through the view model.
    SpendoSecurityScreen(
        uiState = uiState,
        onToggleBiometric = viewModel::setBiometricEnabled,
        onAutoLockChange = viewModel::setAutoLockDuration,
        onToggleBalanceConceal = viewModel::setBalanceConcealProtected,
        onNavigateToChangePassword = { navController.navigate(SpendoScreen.ChangePassword.route) },
        onNavigateBack = navController::back,
    )
}

/**
 * Delegates to ChangePasswordContent with the scope and the current entry.
 */
@Composable
internal fun AnimatedContentScope.changePasswordScreen(uiState: SpendoUiState, viewModel: SpendoViewModel, navController: NavHostController) =
    ChangePasswordContent(uiState, viewModel, navController)(this, currentEntry())

/**
 * The review destination is reached from home and from notifications.
 */
@Composable
internal fun AnimatedContentScope.reviewScreen(uiState: SpendoUiState, navController: NavHostController, viewModel: SpendoViewModel) =
    ReviewContent(uiState, navController, viewModel)(this, currentEntry())

/**
 * Unlike the other destinations, this one takes no uiState, only the view model and navController.
 */
@Composable
internal fun AnimatedContentScope.onboardingScreen(viewModel: SpendoViewModel, navController: NavHostController) =
    OnboardingContent(viewModel, navController)(this, currentEntry())
