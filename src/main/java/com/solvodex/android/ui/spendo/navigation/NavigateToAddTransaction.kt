/*
 * Wraps a navigation controller as a no-argument function that opens the add-transaction route
 * when called.
 */
package com.solvodex.android.ui.spendo.navigation

import androidx.navigation.NavHostController

internal class NavigateToAddTransaction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(SpendoScreen.AddTransaction.route)
    }
}
