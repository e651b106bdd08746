package com.solvodex.android.ui.spendo.navigation

import androidx.navigation.NavHostController

/**
 * Wraps AI config navigation as a () -> Unit callback holding the controller.
 */
private class NavigateToAiConfig(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(SpendoScreen.AiConfig.route)
    }
}
