/*
 * Collects the edited review fields held in Compose state and, when invoked as a click handler,
 * forwards them in one call to the update-and-approve callback.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.MutableState

internal class ApproveAction(
    val hasLinkedAccount: Boolean,
    val onUpdateAndApprove: (merchant: String, amountPaise: Long, category: String, bankName: String, bankId: String?, rememberPref: Boolean) -> Unit,
    val editedMerchant: MutableState<String>,
    val editedAmountPaise: MutableState<Long>,
    val editedCategory: MutableState<String>,
    val selectedBankName: MutableState<String>,
    val selectedBankId: MutableState<String?>,
    val rememberPref: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Approval is only possible once a bank account is linked
        if (hasLinkedAccount) {
            // Values are read when the click happens, not when the handler is built, so the latest
            // edits are sent; only merchant and category are trimmed, e.g. " Cafe " becomes
            // "Cafe".
            onUpdateAndApprove(
                editedMerchant.value.trim(),
                editedAmountPaise.value,
                editedCategory.value.trim(),
                selectedBankName.value,
                selectedBankId.value,
                rememberPref.value,
            )
        }
    }
}
