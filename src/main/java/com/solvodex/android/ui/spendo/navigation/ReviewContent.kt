/*
 * Connects the transaction review destination to the view model. Approve, reject and
 * edit-then-approve each send the transaction id to their matching view-model method, while back
 * and the banks link act on the navigation controller.
 */
package com.solvodex.android.ui.spendo.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.model.SpendoViewModel
import com.solvodex.android.ui.spendo.screens.SpendoReviewScreen

internal class ReviewContent(
    private val uiState: SpendoUiState,
    private val navController: NavHostController,
    private val viewModel: SpendoViewModel,
) {


    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        SpendoReviewScreen(
            uiState = uiState,
            onBack = { navController.popBackStack() },
            onApprove = { id -> viewModel.approveReviewTransaction(id) },
            onReject = { id -> viewModel.rejectReviewTransaction(id) },
            onUpdateAndApprove = { id, merchant, amountPaise, category, bank, bankAccountId, rememberPref ->
                viewModel.updateAndApproveReviewTransaction(
                    id,
                    merchant,
                    amountPaise,
                    category,
                    bank,
                    bankAccountId,
                    rememberPref,
                )
            },
            onOpenBanks = { navController.navigate(SpendoScreen.Banks.route) },
        )
    }

}
