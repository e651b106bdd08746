/*
 * Wraps a navigation controller as a no-argument callback that pops the current back-stack entry.
 */
package com.solvodex.android.ui.spendo.navigation

import androidx.navigation.NavHostController

class PopBackStackAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
    navController.popBackStack()
}
}
