/*
 * Click action that navigates to a screen's route unless that route is already the current one.
 */
package com.solvodex.android.ui

import androidx.navigation.NavHostController
import com.solvodex.android.ui.navigation.Screen

internal class NavItemOnClick(
    private val currentRoute: String?,
    private val screen: Screen,
    private val navController: NavHostController
) : () -> Unit {

    /**
     * Avoid navigating if we are already viewing the target screen.
     */
    override fun invoke() {
        if (currentRoute != screen.route) {
            // The options pop back to the graph's start destination, save and restore state, and
            // launch as single top.
            navController.navigate(screen.route, NavigateSingleTopOptions(navController))
        }
    }
}
