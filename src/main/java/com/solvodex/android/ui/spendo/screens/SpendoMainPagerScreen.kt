/*
 * Shows five pages in one horizontal pager: home (0), activity (1), analytics (2), budget (3) and
 * settings (4). The caller owns the pager state and the UI state, and every page reads the same
 * uiState snapshot. Edits go to viewModel methods. Jumps between pages animate this pager, while
 * links to screens outside it go through the caller's navigation callbacks. A back gesture on any
 * page but home returns to page 0.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.model.SpendoViewModel
import kotlinx.coroutines.launch

/**
 * The pager state is passed in so the caller can also read or move the page. onNavigateToCalendar
 * defaults to a no-op, so callers that have no calendar can leave it out.
 */
@Composable
fun SpendoMainPagerScreen(
    pagerState: PagerState,
    uiState: SpendoUiState,
    viewModel: SpendoViewModel,
    onNavigateToAddTransaction: () -> Unit,
    onNavigateToAddIncome: () -> Unit,
    onNavigateToBanks: () -> Unit,
    onNavigateToNotifications: () -> Unit,
    onNavigateToTransactionDetail: (String) -> Unit,
    onNavigateToReview: () -> Unit,
    onNavigateToSecurity: () -> Unit,
    onNavigateToIncome: () -> Unit,
    onNavigateToStreaks: () -> Unit,
    onNavigateToAiConfig: () -> Unit,
    onNavigateToNotificationSettings: () -> Unit,
    onNavigateToImportExport: () -> Unit,
    onNavigateToCalendar: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // animateScrollToPage is a suspend function and click handlers are not, so every in-pager jump
    // is launched in this composition-bound scope. A running animation is cancelled when this
    // composable leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // When not on home tab (page 0), intercept back gesture and scroll to first page instead of exiting the app.
    BackHandler(enabled = pagerState.currentPage != 0) {
        // The BackHandler callback is not suspending, so the scroll has to be launched.
        coroutineScope.launch {
            // Once page 0 is reached, currentPage becomes 0 and the handler disables itself, so
            // the next back press goes to the system or outer handlers.
            pagerState.animateScrollToPage(0)
        }
    }

    // beyondViewportPageCount = 1 keeps one page composed on each side of the current one, so a
    // swipe shows a neighbour already built. Keying by index keeps each page's state tied to its
    // position.
    HorizontalPager(
        state = pagerState,
        modifier = modifier.fillMaxSize(),
        beyondViewportPageCount = 1,
        key = { it }
    ) { page ->
        when (page) {
            // Home's Activity, Analytics and Settings shortcuts move this pager to pages 1, 2 and
            // 4 instead of calling the caller. Its other actions are forwarded unchanged.
            0 -> SpendoHomeScreen(
                uiState = uiState,
                onNavigateToAddTransaction = onNavigateToAddTransaction,
                onNavigateToAddIncome = onNavigateToAddIncome,
                onNavigateToBanks = onNavigateToBanks,
                onNavigateToActivity = {
                    coroutineScope.launch { pagerState.animateScrollToPage(1) }
                },
                onNavigateToAnalytics = {
                    coroutineScope.launch { pagerState.animateScrollToPage(2) }
                },
                onNavigateToNotifications = onNavigateToNotifications,
                onNavigateToTransactionDetail = onNavigateToTransactionDetail,
                onNavigateToSettings = {
                    coroutineScope.launch { pagerState.animateScrollToPage(4) }
                },
                onNavigateToReview = onNavigateToReview,
                onNavigateToCalendar = onNavigateToCalendar
            )
            // Search and filter edits go straight to the view model. The page only sees new values
            // when the caller passes a new uiState.
            1 -> SpendoActivityScreen(
                uiState = uiState,
                onSearchChange = viewModel::setSearchQuery,
                onFilterTypeChange = viewModel::setFilterType,
                onCategoryFilterChange = viewModel::setCategoryFilter,
                onNavigateToAddTransaction = onNavigateToAddTransaction,
                onNavigateToTransactionDetail = onNavigateToTransactionDetail,
                onNavigateToCalendar = onNavigateToCalendar
            )
            // Back always returns to page 0, not to the page the user came from. Affordability
            // checks are handed to the view model.
            2 -> SpendoAnalyticsScreen(
                uiState = uiState,
                onNavigateBack = {
                    coroutineScope.launch { pagerState.animateScrollToPage(0) }
                },
                onEvaluateAffordability = viewModel::evaluateAffordability
            )
            // The budget screen edits the daily and monthly limits, both in paise.
            3 -> SpendoBudgetScreen(
                uiState = uiState,
                onUpdateLimits = { dailyPaise, monthlyPaise ->
                    viewModel.updateBudgetLimits(dailyPaise, monthlyPaise)
                },
                onNavigateBack = {
                    coroutineScope.launch { pagerState.animateScrollToPage(0) }
                }
            )
            // Settings reads theme, name, income, frequency and daily limit from uiState, and the
            // profile update forwards its four values as given. Budgets stays in the pager on page
            // 3. Its notifications entry uses onNavigateToNotificationSettings, not the
            // onNavigateToNotifications that home uses.
            4 -> SpendoSettingsScreen(
                currentThemeMode = uiState.themeMode,
                onThemeModeChange = viewModel::setThemeMode,
                userName = uiState.userName,
                monthlyIncomePaise = uiState.monthlyIncomePaise,
                incomeFrequency = uiState.incomeFrequency,
                dailyLimitPaise = uiState.dailyLimitPaise,
                onUpdateProfile = { name, income, freq, base ->
                    viewModel.updateProfile(name, income, freq, base)
                },
                onNavigateToSecurity = onNavigateToSecurity,
                onNavigateToBanks = onNavigateToBanks,
                onNavigateToBudgets = {
                    coroutineScope.launch { pagerState.animateScrollToPage(3) }
                },
                onNavigateToIncome = onNavigateToIncome,
                onNavigateToStreaks = onNavigateToStreaks,
                onNavigateToAiConfig = onNavigateToAiConfig,
                onNavigateToNotifications = onNavigateToNotificationSettings,
                onNavigateToImportExport = onNavigateToImportExport,
                onNavigateBack = {
                    coroutineScope.launch { pagerState.animateScrollToPage(0) }
                }
            )
        }
    }
}
