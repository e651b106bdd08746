/*
 * Places the parser test panel inside a card with 16 dp padding so it can be used as a lazy list
 * item. The UI state, the shared input text and both callbacks are passed straight through.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.model.SpendoUiState

internal class SpendoParserTestCardItem(
    private val uiState: SpendoUiState,
    private val testInputText: MutableState<String>,
    private val onTestParse: (String) -> Unit,
    private val onClearTestResult: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SpendoCard(padding = 16.dp) {
            // The content object is rebuilt on each composition and invoked at once. The input
            // text survives because it lives in the caller's MutableState.
            SpendoParserTestCardContent(uiState, testInputText, onTestParse, onClearTestResult)(this)
        }
    }
}
