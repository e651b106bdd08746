/*
 * Click handler that collapses a section by setting the shared expanded flag to false.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.MutableState

internal class CollapseAction(
    val isExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isExpanded.value = false
    }
}
