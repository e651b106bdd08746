/*
 * Click handler that passes null to the category callback, then EXPENSE to the type callback, so
 * choosing expenses also drops any category selection.
 */
package com.solvodex.android.ui.spendo.screens

import com.solvodex.android.ui.spendo.model.TransactionType

private class ExpenseFilter(
    private val onCategoryFilterChange: (String?) -> Unit,
    private val onFilterTypeChange: (TransactionType?) -> Unit
) : () -> Unit {
    override fun invoke() {
        onCategoryFilterChange(null)
        onFilterTypeChange(TransactionType.EXPENSE)
    }
}
