package com.solvodex.android.ui

import androidx.navigation.NavGraph.Companion.findStartDestination

internal class NavigateSingleTopOptions(
    private val navController: androidx.navigation.NavHostController
) : kotlin.Function1<androidx.navigation.NavOptionsBuilder, kotlin.Unit> {

    /**
     * Pops up to the start destination saving its state, launches as single top,
     * and restores previously saved state.
     */
    override fun invoke(navOptions: androidx.navigation.NavOptionsBuilder) {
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
