/*
 * Builds a remembered click handler for approving a transaction. With a linked account, it
 * compares the selected bank with the transaction's own bank, then either submits the trimmed
 * edited fields through update-and-approve or approves unchanged. Without one, it only expands the
 * section.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.solvodex.android.ui.spendo.model.SpendoTransaction

/**
 * The lambda is rebuilt only when one of the four remember keys changes. The state holders are not
 * keys, so their current values are read at click time rather than captured.
 */
@Composable
internal fun ApproveTransactionAction(
    hasLinkedAccount: Boolean,
    transaction: SpendoTransaction,
    onUpdateAndApprove: (String, Long, String, String, String?, Boolean) -> Unit,
    onApprove: () -> Unit,
    selectedBankIdDelegate: MutableState<String?>,
    selectedBankNameDelegate: MutableState<String>,
    editedMerchantDelegate: MutableState<String>,
    editedAmountPaiseDelegate: MutableState<Long>,
    editedCategoryDelegate: MutableState<String>,
    rememberPrefDelegate: MutableState<Boolean>,
    isExpandedDelegate: MutableState<Boolean>
) = remember(hasLinkedAccount, transaction, onUpdateAndApprove, onApprove) {
    {
        if (hasLinkedAccount) {
            val bankChanged = selectedBankIdDelegate.value != transaction.bankAccountId ||
                selectedBankNameDelegate.value != transaction.bankAccountName
            if (bankChanged) {
                onUpdateAndApprove(
                    editedMerchantDelegate.value.trim(),
                    editedAmountPaiseDelegate.value,
                    editedCategoryDelegate.value.trim(),
                    selectedBankNameDelegate.value,
                    selectedBankIdDelegate.value,
                    rememberPrefDelegate.value
                )
            } else onApprove()
        } else {
            isExpandedDelegate.value = true
        }
    }
}
