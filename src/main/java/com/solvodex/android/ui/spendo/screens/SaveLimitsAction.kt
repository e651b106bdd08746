/*
 * Turns both limit texts into paise, passes them to the update callback, then closes the dialog.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.MutableState

// Limits editing - Save action
private class SaveLimitsAction(
    private val onUpdateLimits: (Long, Long) -> Unit,
    private val dailyInput: MutableState<String>,
    private val monthlyInput: MutableState<String>,
    private val showEditDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Empty text, or digits too long for Long, falls back to 2500.
        val dailyLimit = dailyInput.value.toLongOrNull() ?: 2500L
        // Multiplying by 100 gives paise, so 2500 becomes 250000.
        val dailyLimitPaise = dailyLimit * 100
        val monthlyLimit = monthlyInput.value.toLongOrNull() ?: 65000L
        val monthlyLimitPaise = monthlyLimit * 100
        onUpdateLimits(dailyLimitPaise, monthlyLimitPaise)
        showEditDialog.value = false
    }
}
