/*
 * Keeps only the digits of the daily-limit text, so "2,500.50" is stored as "250050".
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.MutableState

// Daily limit input filter
private class DailyInputFilter(
    private val dailyInput: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        dailyInput.value = input.filter { it.isDigit() }
    }
}
