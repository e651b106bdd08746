/*
 * Renders a read-only engine metrics card from one SpendoUiState snapshot. It shows a header with
 * a listening status badge, three counters from ingestionStats, the last processed time, and an
 * optional error note. Every value is read from uiState on each composition, and nothing here
 * holds or changes state.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.theme.SpendoColor

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The caller supplies the surrounding card chrome. This function only lays out the content in a
 * vertical stack with 10 dp gaps.
 */
@Composable
internal fun SpendoIngestionMetricsCardContent(uiState: SpendoUiState) {
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Engine Metrics",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = SpendoColor.textPrimary
            )
            // The badge reads LIVE LISTENING only when detection is enabled and notification
            // access is granted. For example, detection enabled but access not granted gives IDLE
            // in the muted colour. The same condition picks both the text and the colour, so the
            // two must change together.
            Text(
                text = if (uiState.isNotificationDetectionEnabled && uiState.isNotificationAccessGranted) "LIVE LISTENING" else "IDLE",
                color = if (uiState.isNotificationDetectionEnabled && uiState.isNotificationAccessGranted) SpendoColor.successGreen else SpendoColor.textMuted,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace
            )
        }

        // SpaceBetween pins the first counter column to the left edge and the last to the right,
        // with the middle one centred between them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                DotMatrixText("Processed", fontSize = 10.sp, color = SpendoColor.textSecondary)
                // Each counter is rendered through a plain string template, so there is no digit
                // grouping or abbreviation. A count of 12000 shows as 12000.
                Text(
                    text = "${uiState.ingestionStats.totalProcessed}",
                    color = SpendoColor.textPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace
                )
            }
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                DotMatrixText("Extracted", fontSize = 10.sp, color = SpendoColor.textSecondary)
                Text(
                    text = "${uiState.ingestionStats.extractedTransactions}",
                    color = SpendoColor.successGreen,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace
                )
            }
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                DotMatrixText("Duplicates", fontSize = 10.sp, color = SpendoColor.textSecondary)
                // Duplicates use the secondary colour rather than green, which keeps filtered
                // items visually distinct from extracted ones.
                Text(
                    text = "${uiState.ingestionStats.duplicatesFiltered}",
                    color = SpendoColor.textSecondary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace
                )
            }
        }

        // A null timestamp shows "None yet". Otherwise the epoch milliseconds are formatted with
        // the device default locale and time zone as hours:minutes:seconds, then day and
        // abbreviated month name, with no year.
        val lastProcessedStr = uiState.ingestionStats.lastProcessedEpochMs
            ?.let { SimpleDateFormat("HH:mm:ss dd-MMM", Locale.getDefault()).format(Date(it)) }
            ?: "None yet"

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            DotMatrixText("Last Processed Alert", fontSize = 10.sp, color = SpendoColor.textSecondary)
            Text(lastProcessedStr, color = SpendoColor.textPrimary, fontSize = 11.sp, fontFamily = FontFamily.Monospace)
        }

        // The note appears only when lastError is non-null. The error text is inserted verbatim
        // after the fixed prefix.
        uiState.ingestionStats.lastError?.let { err ->
            Text(
                text = "Recent Diagnostic Note: $err",
                color = SpendoColor.accentRed,
                fontSize = 11.sp
            )
        }
    }
}
