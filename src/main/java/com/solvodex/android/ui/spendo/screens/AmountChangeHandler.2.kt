package com.solvodex.android.ui.spendo.screens

import kotlin.math.roundToLong

private class AmountChangeHandler(
    private val editedAmountStr: androidx.compose.runtime.MutableState<String>,
    private val editedAmountPaise: androidx.compose.runtime.MutableState<Long>
) : Function1<String, Unit> {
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
