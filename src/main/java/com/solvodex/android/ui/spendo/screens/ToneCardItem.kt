/*
 * Wraps the tone selector in a padded SpendoCard for use as a lazy list item, passing the UI state
 * and the tone-change callback straight through.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.solvodex.android.notification.NotificationPersonalityTone
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.model.SpendoUiState

internal class ToneCardItem(
    private val uiState: SpendoUiState,
    private val onToneChange: (NotificationPersonalityTone) -> Unit
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // The 16.dp padding is set on the card, so the selector draws inside that inset.
        SpendoCard(padding = 16.dp) {
            SpendoToneSelector(uiState, onToneChange)
        }
    }
}
