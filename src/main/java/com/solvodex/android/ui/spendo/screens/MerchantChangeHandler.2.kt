package com.solvodex.android.ui.spendo.screens

/**
 * Stores the text exactly as typed, including empty or blank values.
 */
private class MerchantChangeHandler(
    private val editedMerchant: androidx.compose.runtime.MutableState<String>
) : Function1<String, Unit> { override fun invoke(merchant: String) { editedMerchant.value = merchant } }
