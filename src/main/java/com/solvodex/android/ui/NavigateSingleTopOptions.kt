package com.solvodex.android.ui

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

internal class NavigateSingleTopOptions(
    private val navController: NavHostController
) : (NavOptionsBuilder) -> Unit {

    /**
     * Pops up to the start destination saving its state, launches as single top,
     * and restores previously saved state.
     */
    override fun invoke(navOptions: NavOptionsBuilder) {
        // Popping to the graph's start destination keeps switching tabs from stacking entries, so
        // Back from any tab returns to the start.
        navOptions.popUpTo(
            navController.graph.findStartDestination().id,
            PopUpToSaveState()
        )
        navOptions.launchSingleTop = true
        navOptions.restoreState = true
    }
}
