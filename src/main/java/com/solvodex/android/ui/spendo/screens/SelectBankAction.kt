/*
 * Produces a remembered chip click handler that stores the bank's id and the given label as the
 * selection, recreated only when bank or label changes.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.solvodex.android.ui.spendo.model.SpendoBank

@Composable
internal fun SelectBankAction(
    bank: SpendoBank,
    label: String,
    selectedBankIdDelegate: MutableState<String?>,
    selectedBankNameDelegate: MutableState<String>
) = remember(bank, label) {
    {
        selectedBankIdDelegate.value = bank.id
        selectedBankNameDelegate.value = label
    }
}
