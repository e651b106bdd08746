/*
 * Writes each chosen category into the shared editedCategory state, replacing any earlier value.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.MutableState

internal class CategoryChangeHandler(
    private val editedCategory: MutableState<String>
) : (String) -> Unit { override fun invoke(category: String) { editedCategory.value = category } }
