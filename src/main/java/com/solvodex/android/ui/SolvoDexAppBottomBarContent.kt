/*
 * Draws one navigation item per entry of Screen.bottomNavItems, in list order, and hands each tap
 * to NavItemOnClick along with the route shown now.
 */
package com.solvodex.android.ui

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.solvodex.android.ui.navigation.Screen

/**
 * The bottom bar over [Screen.bottomNavItems]; a tap goes through [NavItemOnClick].
 */
@Composable
internal fun SolvoDexAppBottomBarContent(currentRoute: String?, navController: NavHostController) {
    NavigationBar {
        // An item is selected only when currentRoute equals its route string exactly. An item with
        // no icon shows just its label, and the icon has no description because the label names
        // it.
        Screen.bottomNavItems.forEach { screen ->
            NavigationBarItem(
                selected = currentRoute == screen.route,
                onClick = NavItemOnClick(currentRoute, screen, navController),
                icon = { screen.icon?.let { Icon(it, contentDescription = null) } },
                label = { Text(screen.title) }
            )
        }
    }
}
