package com.solvodex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.solvodex.android.notification.NotificationAccessState
import com.solvodex.android.ui.budget.BudgetScreen
import com.solvodex.android.ui.dashboard.DashboardScreen
import com.solvodex.android.ui.notification.MonitoredAppsScreen
import com.solvodex.android.ui.settings.SettingsScreen
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.screens.SpendoNotificationSettingsScreen
import com.solvodex.android.ui.spendo.screens.SpendoOnboardingScreen
import com.solvodex.android.ui.spendo.screens.SpendoReviewScreen
import com.solvodex.android.ui.theme.SolvoDexTheme
import com.solvodex.android.ui.transactions.AddEditTransactionScreen
import com.solvodex.android.ui.transactions.TransactionsScreen

/**
 * Every preview uses the same 390 by 860 dp frame so the screens line up side by side. Each shows
 * its screen without a view model or repository, so the screen draws its preview data and every
 * action is a no-op.
 */
@Preview(name = "Dashboard", showBackground = true, heightDp = 860, widthDp = 390)
@Composable
fun DashboardPreview() {
    SolvoDexTheme {
        DashboardScreen({}, {}, {}, {}, notificationAccessState = { NotificationAccessState.ACTIVE })
    }
}

@Preview(name = "Budget", showBackground = true, heightDp = 860, widthDp = 390)
@Composable
fun BudgetPreview() {
    SolvoDexTheme {
        BudgetScreen(onNavigateBack = {})
    }
}

@Preview(name = "Transactions", showBackground = true, heightDp = 860, widthDp = 390)
@Composable
fun TransactionsPreview() {
    SolvoDexTheme {
        TransactionsScreen(onNavigateToAddTransaction = {}, onNavigateToEditTransaction = {})
    }
}

@Preview(name = "Add Edit Transaction", showBackground = true, heightDp = 860, widthDp = 390)
@Composable
fun AddEditTransactionPreview() {
    SolvoDexTheme {
        // With no view model the form is empty and in add mode.
        AddEditTransactionScreen(onNavigateBack = {})
    }
}

@Preview(name = "Review", showBackground = true, heightDp = 860, widthDp = 390)
@Composable
fun ReviewPreview() {
    SolvoDexTheme {
        // The shell has no review screen of its own; this is the Spendo one its Review route shows.
        SpendoReviewScreen(
            uiState = SpendoUiState(),
            onBack = {},
            onApprove = {},
            onReject = {},
            onUpdateAndApprove = { _, _, _, _, _, _, _ -> },
            onOpenBanks = {}
        )
    }
}

@Preview(name = "Settings", showBackground = true, heightDp = 860, widthDp = 390)
@Composable
fun SettingsPreview() {
    SolvoDexTheme {
        SettingsScreen(repository = null, budgetRepository = null, settingsRepo = null, onNavigateToMonitoredApps = {})
    }
}

@Preview(name = "Onboarding", showBackground = true, heightDp = 860, widthDp = 390)
@Composable
fun OnboardingPreview() {
    SolvoDexTheme {
        // The Spendo onboarding flow, which the shell's Onboarding route shows.
        SpendoOnboardingScreen({ _, _, _, _, _ -> })
    }
}

@Preview(name = "Notification Setup", showBackground = true, heightDp = 860, widthDp = 390)
@Composable
fun NotificationSetupPreview() {
    SolvoDexTheme {
        // The Spendo notification settings screen, which the shell's NotificationSetup route shows.
        SpendoNotificationSettingsScreen(
            uiState = SpendoUiState(),
            onToggleDetection = {},
            onToggleApp = { _, _ -> },
            onNavigateBack = {}
        )
    }
}

@Preview(name = "Monitored Apps", showBackground = true, heightDp = 860, widthDp = 390)
@Composable
fun MonitoredAppsPreview() {
    SolvoDexTheme {
        // Without a view model the screen lists the built-in default apps.
        MonitoredAppsScreen(onNavigateBack = {})
    }
}
