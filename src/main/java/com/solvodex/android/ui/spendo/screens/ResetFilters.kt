/*
 * Click handler that resets every filter in turn: an empty string for the search text, then null
 * for the type filter and for the category filter.
 */
package com.solvodex.android.ui.spendo.screens

import com.solvodex.android.ui.spendo.model.TransactionType

private class ResetFilters(
    private val onSearchChange: (String) -> Unit,
    private val onFilterTypeChange: (TransactionType?) -> Unit,
    private val onCategoryFilterChange: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        onSearchChange("")
        onFilterTypeChange(null)
        onCategoryFilterChange(null)
    }
}
