/*
 * Click handler that toggles a category filter: choosing the already selected category, compared
 * ignoring case, passes null to clear it; any other category is selected.
 */
package com.solvodex.android.ui.spendo.screens

import com.solvodex.android.ui.spendo.model.SpendoUiState

private class CategoryToggle(
    private val uiState: SpendoUiState,
    private val category: String,
    private val onCategoryFilterChange: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (uiState.selectedCategory.equals(category, ignoreCase = true)) {
            onCategoryFilterChange(null)
        } else {
            onCategoryFilterChange(category)
        }
    }
}
