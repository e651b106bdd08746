/*
 * Renders the change-password destination: the screen gets the stored custom-password flag,
 * password changes go to the view model and back pops the navigation stack.
 */
package com.solvodex.android.ui.spendo.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.model.SpendoViewModel
import com.solvodex.android.ui.spendo.screens.SpendoChangePasswordScreen

internal class ChangePasswordContent(
    private val uiState: SpendoUiState,
    private val viewModel: SpendoViewModel,
    private val navController: NavHostController,
) {


    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The flag is read from the uiState captured when this object was built, and the scope and
        // back-stack entry arguments are not used.
        SpendoChangePasswordScreen(
            hasCustomPassword = uiState.hasCustomPassword,
            onChangePassword = { current, newPassword -> viewModel.changePassword(current, newPassword) },
            onNavigateBack = { navController.popBackStack() },
        )
    }

}
