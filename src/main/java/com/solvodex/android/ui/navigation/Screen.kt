/*
 * Defines the app's navigation destinations as a closed set of singleton screens, each carrying
 * the route string the navigation graph matches, a display title and an optional icon. Most
 * destinations use a fixed route. The add/edit transaction screen registers a pattern with a
 * transactionId query placeholder, and its createRoute builds the concrete route to navigate to.
 * The companion picks which destinations appear in the bottom bar, and in what order.
 */
package com.solvodex.android.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Assessment
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.RateReview
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector

sealed class Screen(
    val route: String,
    val title: String,
    val icon: ImageVector? = null,
) {
    object Onboarding : Screen("onboarding", "Welcome")
    object NotificationSetup : Screen("notification_setup", "Notification Access", Icons.Default.NotificationsActive)
    object MonitoredApps : Screen("monitored_apps", "Monitored Apps", Icons.Default.Security)
    object Dashboard : Screen("dashboard", "Home", Icons.Default.Assessment)
    object Transactions : Screen("transactions", "Transactions", Icons.AutoMirrored.Filled.ReceiptLong)
    object Review : Screen("review", "Review", Icons.Default.RateReview)
    object Budget : Screen("budget", "Budget", Icons.Default.AccountBalanceWallet)
    object Settings : Screen("settings", "Settings", Icons.Default.Settings)
    /**
     * The pattern below is the registered route; callers navigate with createRoute, e.g.
     * createRoute("42") gives "add_edit_transaction?transactionId=42" and createRoute() gives the
     * bare "add_edit_transaction".
     */
    object AddEditTransaction : Screen("add_edit_transaction?transactionId={transactionId}", "Transaction") {
        fun createRoute(transactionId: String? = null): String {
            return if (transactionId != null) "add_edit_transaction?transactionId=$transactionId"
            else "add_edit_transaction"
        }
    }

    companion object {
        /**
         * Only these four appear in the bottom bar, in this order; lazy defers building the list
         * until first access instead of reading the nested objects while Screen itself is still
         * initializing.
         */
        val bottomNavItems by lazy { listOf(Dashboard, Transactions, Review, Settings) }
    }
}
