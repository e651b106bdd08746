package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solvodex.android.ui.spendo.model.SpendoTransaction

private class TransactionListContent(
    private val filteredTransactions: List<SpendoTransaction>,
    private val onNavigateToTransactionDetail: (String) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Compose requires item keys to be unique within the list, so the key is the id, the same
        // one passed on click.
        lazyColumn.items(
            count = filteredTransactions.size,
            key = { index -> filteredTransactions[index].id },
        ) { index ->
            val tx = filteredTransactions[index]
            HomeTransactionRow(
                transaction = tx,
                onClick = { onNavigateToTransactionDetail(tx.id) },
            )
        }
        // Added once after the rows, even when the list is empty.
        lazyColumn.item { Spacer(Modifier.height(72.dp)) }
    }
}
