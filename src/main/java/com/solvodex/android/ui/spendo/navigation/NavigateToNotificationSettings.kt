/*
 * Wraps a navigation controller as a no-argument function that opens the notification settings
 * route when called.
 */
package com.solvodex.android.ui.spendo.navigation

import androidx.navigation.NavHostController

internal class NavigateToNotificationSettings(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(SpendoScreen.NotificationSettings.route)
    }
}
