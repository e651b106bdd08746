/*
 * Click handler that passes null to the category callback, then INCOME to the type callback, so
 * choosing income also drops any category selection.
 */
package com.solvodex.android.ui.spendo.screens

import com.solvodex.android.ui.spendo.model.TransactionType

private class IncomeFilter(
    private val onCategoryFilterChange: (String?) -> Unit,
    private val onFilterTypeChange: (TransactionType?) -> Unit
) : () -> Unit {
    override fun invoke() {
        onCategoryFilterChange(null)
        onFilterTypeChange(TransactionType.INCOME)
    }
}
