package com.solvodex.android.ui.spendo.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoDarkCard
import com.solvodex.android.ui.spendo.model.SpendoUiState

internal class SpendoNotificationAccessItem(
    private val uiState: SpendoUiState,
    private val context: Context
) {
    @Composable
    fun LazyItemScope.Content() {
        // Granted access shows fixed read-only summary rows; otherwise the card asks for access.
        // The choice follows uiState each time this recomposes.
        if (uiState.isNotificationAccessGranted) {
            SpendoDarkCard {
                DarkSettingsRow("Speed", "Sync on launch & resume")
                DarkSettingsDivider()
                DarkSettingsRow("What is Read?", "Only financial transaction alerts")
                DarkSettingsDivider()
                DarkSettingsRow("Privacy", "Processed completely offline")
            }
        } else {
            SpendoCard(padding = 16.dp) {
                // apply puts the member extension in scope; the card lambda's receiver supplies
                // its scope.
                NotificationAccessCardContent(context).apply { Content() }
            }
        }
    }
}
