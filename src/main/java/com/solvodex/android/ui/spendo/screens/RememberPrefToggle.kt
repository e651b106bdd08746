/*
 * Click handler that flips the shared remember-preference flag each time it is invoked.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.MutableState

internal class RememberPrefToggle(
    val rememberPref: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        rememberPref.value = !rememberPref.value
    }
}
