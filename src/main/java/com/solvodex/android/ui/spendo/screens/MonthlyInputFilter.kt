/*
 * Drops every non-digit from the monthly-limit text, so signs, commas and decimal points never
 * reach state.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.MutableState

// Monthly limit input filter
private class MonthlyInputFilter(
    private val monthlyInput: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        monthlyInput.value = input.filter { it.isDigit() }
    }
}
