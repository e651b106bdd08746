/*
 * Writes a fixed category into a shared selection state when invoked, replacing any earlier
 * choice.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.MutableState

// Category selection
private class CategorySelectAction(
    private val category: String,
    private val selectedCategory: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectedCategory.value = category
    }
}
