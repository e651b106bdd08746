/*
 * Click handler that clears both filters by passing null to the transaction type callback and then
 * to the category callback.
 */
package com.solvodex.android.ui.spendo.screens

import com.solvodex.android.ui.spendo.model.TransactionType

private class ClearFilters(
    private val onFilterTypeChange: (TransactionType?) -> Unit,
    private val onCategoryFilterChange: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        onFilterTypeChange(null)
        onCategoryFilterChange(null)
    }
}
