/*
 * Change handler that writes the new checked value straight into the shared remember-preference
 * state.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.MutableState

internal class RememberPrefChange(
    val rememberPref: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        rememberPref.value = checked
    }
}
