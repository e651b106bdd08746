/*
 * Sets the shared expanded flag to true; calling it never collapses the item.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.MutableState

internal class ExpandTransactionItemAction(
    private val isExpanded: MutableState<Boolean>
) : () -> Unit { override fun invoke() { isExpanded.value = true } }
