/*
 * Wraps the navigation callback in a lambda remembered per callback, so recompositions reuse one
 * instance.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun NavigateToBankAccountsAction(onNavigateToBankAccounts: () -> Unit) = remember(onNavigateToBankAccounts) {
    {
        onNavigateToBankAccounts()
    }
}
