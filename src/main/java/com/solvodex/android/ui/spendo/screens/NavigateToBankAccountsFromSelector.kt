/*
 * Returns a remembered lambda that forwards to the navigation callback and is recreated only when
 * that callback changes.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun NavigateToBankAccountsFromSelector(onNavigateToBankAccounts: () -> Unit) =
    remember(onNavigateToBankAccounts) {
        {
            onNavigateToBankAccounts()
        }
    }
