/*
 * Click handler for transfers: it clears the type filter, then sets the category filter to the
 * literal string "TRANSFER" rather than a transaction type.
 */
package com.solvodex.android.ui.spendo.screens

import com.solvodex.android.ui.spendo.model.TransactionType

private class TransferFilter(
    private val onFilterTypeChange: (TransactionType?) -> Unit,
    private val onCategoryFilterChange: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        onFilterTypeChange(null)
        onCategoryFilterChange("TRANSFER")
    }
}
