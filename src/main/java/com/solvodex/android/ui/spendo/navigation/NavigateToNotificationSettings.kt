package com.solvodex.android.ui.spendo.navigation

import androidx.navigation.NavHostController

/**
 * Wraps notification settings navigation as a reusable () -> Unit callback object.
 */
private class NavigateToNotificationSettings(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(SpendoScreen.NotificationSettings.route)
    }
}
