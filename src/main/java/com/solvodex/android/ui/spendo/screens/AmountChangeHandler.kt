package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.MutableState
import kotlin.math.roundToLong

// Amount input - only numbers and decimal point allowed
private class AmountChangeHandler(
    private val amountInput: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        // Drops signs, commas and spaces, so "-1,200.50" is stored as "1200.50".
        amountInput.value = input.filter { it.isDigit() || it == '.' }
    }
}

// Edited amount in the review row - keeps the text and the positive amount in paise
internal class EditedAmountChangeHandler(
    private val editedAmountStr: MutableState<String>,
    private val editedAmountPaise: MutableState<Long>
) : (String) -> Unit {
    override fun invoke(amount: String) {
        // Raw text always updates; on invalid or non-positive input the paise value stays
        // unchanged.
        editedAmountStr.value = amount
        // Rounding matters: 19.99 * 100 is 1998.999..., which rounds to 1999.
        val parsed = amount.toDoubleOrNull()
        // Only positive amounts are stored, converted from rupees to paise
        if (parsed != null && parsed > 0.0) editedAmountPaise.value = (parsed * 100).roundToLong()
    }
}
