package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.MutableState

// Amount input - only numbers and decimal point allowed
private class AmountChangeHandler(
    private val amountInput: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        // Drops signs, commas and spaces, so "-1,200.50" is stored as "1200.50".
        amountInput.value = input.filter { it.isDigit() || it == '.' }
    }
}
