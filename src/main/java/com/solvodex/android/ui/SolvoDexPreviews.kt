package com.solvodex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.solvodex.android.ui.theme.SolvoDexTheme

/**
 * Every preview uses the same 390 by 860 dp frame so the screens line up side by side.
 */
@Preview(name = "Dashboard", showBackground = true, heightDp = 860, widthDp = 390)
@Composable
fun DashboardPreview() {
    SolvoDexTheme {
        SolvoDexApp(initialState = previewState(ShellTab.HOME), previewMode = true)
    }
}

@Preview(name = "Budget", showBackground = true, heightDp = 860, widthDp = 390)
@Composable
fun BudgetPreview() {
    SolvoDexTheme {
        SolvoDexApp(initialState = previewState(ShellTab.BUDGET), previewMode = true)
    }
}

@Preview(name = "Transactions", showBackground = true, heightDp = 860, widthDp = 390)
@Composable
fun TransactionsPreview() {
    SolvoDexTheme {
        SolvoDexApp(initialState = previewState(ShellTab.TRANSACTIONS), previewMode = true)
    }
}

@Preview(name = "Add Edit Transaction", showBackground = true, heightDp = 860, widthDp = 390)
@Composable
fun AddEditTransactionPreview() {
    SolvoDexTheme {
        // Renders the screen directly rather than through SolvoDexApp, so every callback is a
        // no-op and the colors are passed explicitly. first() throws if previewState() holds no
        // transactions.
        AddEditTransactionScreen(
            editingTransaction = previewState().transactions.first(),
            scannedSms = emptyList(),
            monitoredApps = listOf(MonitoredApp("id1", "PhonePe", "com.phonepe.app", "phonepe")),
            colors = lightColors(),
            onDraftsChanged = {},
            onBack = {},
            onSaveMany = {},
            onDelete = {},
            showToast = {}
        )
    }
}

@Preview(name = "Review", showBackground = true, heightDp = 860, widthDp = 390)
@Composable
fun ReviewPreview() {
    SolvoDexTheme {
        SolvoDexApp(initialState = previewState(ShellTab.REVIEW), previewMode = true)
    }
}

@Preview(name = "Settings", showBackground = true, heightDp = 860, widthDp = 390)
@Composable
fun SettingsPreview() {
    SolvoDexTheme {
        SolvoDexApp(initialState = previewState(ShellTab.SETTINGS), previewMode = true)
    }
}

@Preview(name = "Onboarding", showBackground = true, heightDp = 860, widthDp = 390)
@Composable
fun OnboardingPreview() {
    SolvoDexTheme {
        // Starts from the shared preview state but clears hasSeenOnboarding, so the onboarding
        // flow is what gets drawn.
        SolvoDexApp(initialState = previewState().copy(hasSeenOnboarding = false), previewMode = true)
    }
}

@Preview(name = "Notification Setup", showBackground = true, heightDp = 860, widthDp = 390)
@Composable
fun NotificationSetupPreview() {
    SolvoDexTheme {
        // A pending provider setup is seeded into the state to reach this screen without any user
        // steps.
        SolvoDexApp(
            initialState = previewState().copy(pendingProviderSetup = PendingProviderSetup("PhonePe", "android")),
            previewMode = true
        )
    }
}

@Preview(name = "Monitored Apps", showBackground = true, heightDp = 860, widthDp = 390)
@Composable
fun MonitoredAppsPreview() {
    SolvoDexTheme {
        // Setting pendingMonitoredAppSetup to true in the state opens the monitored apps flow.
        SolvoDexApp(
            initialState = previewState().copy(pendingMonitoredAppSetup = true),
            previewMode = true
        )
    }
}
