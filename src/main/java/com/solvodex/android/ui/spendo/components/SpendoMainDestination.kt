/*
 * Ties each main tab to a title, a page position from 0 to 4 and a navigation route, and looks up
 * a tab by either the position or the route.
 */
package com.solvodex.android.ui.spendo.components

import com.solvodex.android.ui.spendo.navigation.SpendoScreen

enum class SpendoMainDestination(
    val title: String,
    val pageIndex: Int,
    val route: String
) {
    HOME("Home", 0, SpendoScreen.Home.route),
    WALLET("Wallet", 1, SpendoScreen.Activity.route),
    ANALYTICS("Analytics", 2, SpendoScreen.Analytics.route),
    BUDGETS("Budgets", 3, SpendoScreen.Budget.route),
    PROFILE("Profile", 4, SpendoScreen.Settings.route);

    companion object {
        /**
         * Unmatched input falls back to HOME; for example, fromIndex(5) returns HOME.
         */
        fun fromIndex(index: Int): SpendoMainDestination =
            values().firstOrNull { it.pageIndex == index } ?: HOME

        fun fromRoute(route: String): SpendoMainDestination =
            values().firstOrNull { it.route == route } ?: HOME
    }
}
