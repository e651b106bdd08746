/*
 * Records a chosen bank by writing its id and display name into two shared states that other code
 * reads.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.MutableState
import com.solvodex.android.ui.spendo.model.SpendoBank

// Bank selection
private class BankSelectAction(
    private val bank: SpendoBank,
    private val selectedBankId: MutableState<String>,
    private val selectedBankName: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Both states are written together, so the id and name stay matched.
        selectedBankId.value = bank.id
        selectedBankName.value = bank.displayName
    }
}
