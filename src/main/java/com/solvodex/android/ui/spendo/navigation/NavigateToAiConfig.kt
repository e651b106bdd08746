/*
 * Wraps a navigation controller as a no-argument function that opens the AI configuration route.
 */
package com.solvodex.android.ui.spendo.navigation

import androidx.navigation.NavHostController

internal class NavigateToAiConfig(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(SpendoScreen.AiConfig.route)
    }
}
