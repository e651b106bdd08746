/*
 * Renders the AI provider settings from uiState.aiConfig and turns every edit or button press into
 * a call to one of the callbacks. The screen keeps no state of its own apart from the scroll
 * position, so a change only shows once the caller passes in a new uiState. The top bar stays
 * fixed above a scrolling column. That column holds a status badge, one selectable row per
 * provider, the model and key fields, the optional status message and three action buttons.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.components.DotGridBadge
import com.solvodex.android.ui.spendo.components.SectionLabel
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoOutlinedButton
import com.solvodex.android.ui.spendo.components.SpendoPasswordField
import com.solvodex.android.ui.spendo.components.SpendoPrimaryButton
import com.solvodex.android.ui.spendo.components.SpendoSecondaryButton
import com.solvodex.android.ui.spendo.components.SpendoTextField
import com.solvodex.android.ui.spendo.components.SpendoTopBar
import com.solvodex.android.ui.spendo.model.AiProvider
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.theme.SpendoColor

/**
 * Picks the AI provider, its model and API key, and tests, saves or deletes that configuration.
 * The status line is AiConfigState.testConnectionMessage.
 */
@Composable
fun SpendoAiConfigScreen(
    uiState: SpendoUiState,
    onNavigateBack: () -> Unit,
    onProviderChange: (AiProvider) -> Unit,
    onModelChange: (String) -> Unit,
    onApiKeyChange: (String) -> Unit,
    onTestConnection: () -> Unit,
    onSave: () -> Unit,
    onDelete: () -> Unit
) {
    // The config is read once, so every widget in this pass draws from the same snapshot of the AI
    // settings.
    val config = uiState.aiConfig

    // The outer column keeps the top bar outside the scrolling area, so the bar stays in place
    // while the content below it scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(SpendoColor.background)
    ) {
        SpendoTopBar(
            title = "AI Configuration",
            subtitle = "PROVIDER & KEY",
            onNavigateBack = onNavigateBack
        )

        // Padding comes after verticalScroll, so it sits inside the scrolled content.
        // rememberScrollState keeps the scroll offset across recompositions.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The label and the dot colour both depend on isConfigured. When it is true the badge
            // reads "Configured • " followed by the provider's display name, with a green dot;
            // otherwise it reads "Not configured" with a red dot.
            DotGridBadge(
                text = if (config.isConfigured) "Configured • ${config.provider.displayName}" else "Not configured",
                indicatorColor = if (config.isConfigured) SpendoColor.successGreen else SpendoColor.accentRed
            )

            SectionLabel("Provider")
            SpendoCard(modifier = Modifier.fillMaxWidth()) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // One row is drawn per enum entry, in declaration order. Because
                    // config.provider is an AiProvider, exactly one row matches and is
                    // highlighted. Tapping any row, including the selected one, only calls
                    // onProviderChange; the model field is not changed here.
                    AiProvider.entries.forEach { provider ->
                        val selected = provider == config.provider
                        // Modifier order matters here. clip comes before background so the fill
                        // follows the rounded corners, and clickable comes before padding so the
                        // whole padded row responds to taps. A selected row inverts its colours,
                        // with a textPrimary fill and background-coloured text.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(10.dp))
                                .background(if (selected) SpendoColor.textPrimary else SpendoColor.surface)
                                .border(1.dp, if (selected) SpendoColor.textPrimary else SpendoColor.divider, RoundedCornerShape(10.dp))
                                .clickable { onProviderChange(provider) }
                                .padding(horizontal = 12.dp, vertical = 10.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                provider.displayName,
                                color = if (selected) SpendoColor.background else SpendoColor.textPrimary,
                                fontSize = 14.sp,
                                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                            )
                            // The right-hand text is the provider's defaultModel, not the model
                            // currently typed into the config.
                            Text(
                                provider.defaultModel,
                                color = if (selected) SpendoColor.background else SpendoColor.textMuted,
                                fontSize = 11.sp,
                                fontFamily = FontFamily.Monospace
                            )
                        }
                    }
                }
            }

            SectionLabel("Credentials")
            // The model text comes straight from config and goes back through onModelChange. The
            // selected provider's default model is passed as the placeholder.
            SpendoTextField(
                value = config.model,
                onValueChange = onModelChange,
                label = "Model",
                placeholder = config.provider.defaultModel
            )
            // isError is fixed at false and errorMessage at null, so this screen never puts the
            // key field into an error state. Any key check has to report through
            // testConnectionMessage.
            SpendoPasswordField(
                value = config.apiKey,
                onValueChange = onApiKeyChange,
                label = "API Key",
                placeholder = "Paste your ${config.provider.displayName} key",
                isError = false,
                errorMessage = null
            )

            // The message is drawn only when it is non-null, always in textPrimary, so success and
            // failure text look the same.
            config.testConnectionMessage?.let { message ->
                Text(message, color = SpendoColor.textPrimary, fontSize = 13.sp)
            }

            // Only the label changes while isTestingConnection is true; onClick stays attached the
            // whole time.
            SpendoOutlinedButton(
                text = if (config.isTestingConnection) "Testing…" else "Test Connection",
                onClick = onTestConnection,
                modifier = Modifier.fillMaxWidth()
            )
            // Save and Delete are shown and clickable whatever isConfigured says, so the callbacks
            // decide what a press does.
            SpendoPrimaryButton(
                text = "Save Configuration",
                onClick = onSave,
                modifier = Modifier.fillMaxWidth()
            )
            SpendoSecondaryButton(
                text = "Delete Configuration",
                onClick = onDelete,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
