/*
 * Builds the row for one pending transaction in a lazy list. It looks the transaction up by index
 * and wraps the shared callbacks into per-transaction handlers that carry its id. It then passes
 * these handlers, the bank list and the bank-accounts navigation callback to the row composable.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.solvodex.android.ui.spendo.model.SpendoBank
import com.solvodex.android.ui.spendo.model.SpendoTransaction

internal class ReviewItemContent(
    val items: List<SpendoTransaction>,
    val banks: List<SpendoBank>,
    val onApprove: (String) -> Unit,
    val onReject: (String) -> Unit,
    val onUpdateAndApprove: (String, String, Long, String, String, String?, Boolean) -> Unit,
    val onNavigateToBankAccounts: () -> Unit,
) {
    // Row content for one pending transaction; callbacks are cached per callback and transaction
    @Composable
    fun LazyItemScope.Item(index: Int) {
        // The index must lie within items; an out-of-range index throws.
        val tx = items[index]
        // A handler is rebuilt only when its callback or the transaction changes.
        val approve = remember(onApprove, tx) { ApproveTransaction(onApprove, tx) }
        val reject = remember(onReject, tx) { RejectTransaction(onReject, tx) }
        val updateAndApprove = remember(onUpdateAndApprove, tx) {
            UpdateAndApproveTransaction(onUpdateAndApprove, tx)
        }
        ReviewTransactionItem(tx, banks, approve, reject, updateAndApprove, onNavigateToBankAccounts)
    }
}
