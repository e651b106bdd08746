/*
 * Stores merchant text exactly as typed, including spaces and empty input, in shared state.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.MutableState

// Merchant name input - accept all text
internal class MerchantChangeHandler(
    private val merchantInput: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        merchantInput.value = input
    }
}
