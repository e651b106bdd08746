/*
 * Hosts the onboarding destination. When the screen reports name, salary, pay frequency, optional
 * daily limit and accounts, it hands them to the view model and then opens Home, removing
 * onboarding from the back stack.
 */
package com.solvodex.android.ui.spendo.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solvodex.android.ui.spendo.model.SpendoViewModel
import com.solvodex.android.ui.spendo.screens.SpendoOnboardingScreen

internal class OnboardingContent(
    private val viewModel: SpendoViewModel,
    private val navController: NavHostController,
) {


    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        SpendoOnboardingScreen(
            onFinishOnboarding = { name, salaryPaise, frequency, dailyLimitPaise, accounts ->
                viewModel.completeOnboarding(
                    name,
                    salaryPaise,
                    frequency,
                    accounts,
                    dailyLimitPaise ?: 2_500_00L,
                )
                // Drop onboarding from the back stack once it is finished
                navController.navigate(SpendoScreen.Home.route) { popUpTo(SpendoScreen.Onboarding.route) { inclusive = true } }
            },
        )
    }

}
