package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.solvodex.android.ui.spendo.model.SpendoTransaction

// Row content for one transaction in the calendar's transaction list.
@Composable
internal fun LazyItemScope.CalendarTransactionRow(
    items: List<SpendoTransaction>,
    index: Int,
    onNavigateToTransactionDetail: (String) -> Unit,
) {
    // Index must lie within items, or the lookup throws IndexOutOfBoundsException.
    val tx = items[index]
    // Clicks pass this row's transaction id.
    HomeTransactionRow(tx, { onNavigateToTransactionDetail(tx.id) })
}
