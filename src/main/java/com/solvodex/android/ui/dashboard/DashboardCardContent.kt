/*
 * Builds the body of two dashboard cards in Compose: a pending-review prompt and a daily
 * safe-to-spend summary. Both read from DashboardUiState and use a ColumnScope receiver, so they
 * must be called from inside a parent Column. ReviewCardContent stores the state it renders and
 * exposes Content as a member extension, so a caller needs both the instance and a ColumnScope in
 * scope, for example with(card) { Content() }. SafeToSpendCardContent takes a completeness flag
 * that chooses between the computed amount with its breakdown and a static prompt to set income or
 * balance. No click handling is attached anywhere in this file.
 */
package com.solvodex.android.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.RateReview
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.solvodex.android.ui.theme.reviewOrange
import com.solvodex.android.ui.theme.slateTextSecondary
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.filled.ElectricBolt
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.theme.limeAccent
import com.solvodex.android.ui.theme.slateTextMuted
import com.solvodex.android.util.CurrencyFormatter

/**
 * Holds the dashboard state so its composable can read the pending review count. The state is a
 * private val fixed for each instance, so showing new values takes a new instance.
 */
internal class ReviewCardContent(
    private val uiState: DashboardUiState,
) {
    /**
     * Lays out one horizontal strip: an icon, a weighted text column, then a trailing arrow. As a
     * member extension on ColumnScope, it can only be invoked where both a ColumnScope receiver
     * and this instance are in scope.
     */
    @Composable
    fun ColumnScope.Content() {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This icon is decorative. A null contentDescription keeps it out of accessibility
            // announcements, so the texts carry the meaning.
            Icon(
                imageVector = Icons.Default.RateReview,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = reviewOrange,
            )
            // weight(1f) gives this column all the width left after the two icons and the 12dp
            // gaps. Long text therefore wraps here while the arrow stays pinned to the end.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Shows pendingReviewCount as it is, for example 3 gives "3 Transactions Need
                // Review". The wording does not change with the count.
                Text(
                    text = "${uiState.pendingReviewCount} Transactions Need Review",
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                Text(
                    text = "Uncertain notification alerts awaiting confirmation.",
                    style = MaterialTheme.typography.bodySmall,
                    color = slateTextSecondary,
                )
            }
            // The AutoMirrored arrow flips horizontally in right-to-left layouts, so it still
            // points toward the end of the line.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = reviewOrange,
            )
        }
    }
}

/**
 * Renders the safe-to-spend card body. isComplete comes from the caller and is not derived from
 * uiState here. That flag alone picks the accent colour and which branch is shown. uiState is read
 * only in the complete branch.
 */
@Composable
internal fun ColumnScope.SafeToSpendCardContent(
    isComplete: Boolean,
    uiState: DashboardUiState
) {
    // This inner Column holds the 20dp padding, so the header, amount area and details share one
    // inset.
    Column(modifier = Modifier.padding(20.dp)) {
        // ── Header row ───────────────────────────────────────────────────────────
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Groups the bolt icon and label so that SpaceBetween treats them as one item against
            // the trailing arrow.
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Lime when the estimate is complete, review orange otherwise. The label below
                // switches on the same flag, so icon and text colours always match.
                Icon(
                    imageVector = Icons.Default.ElectricBolt,
                    contentDescription = null,
                    tint = if (isComplete) limeAccent else reviewOrange,
                    modifier = Modifier.size(15.dp)
                )
                Text(
                    text = "DAILY SAFE-TO-SPEND",
                    style = MaterialTheme.typography.labelMedium,
                    color = if (isComplete) limeAccent else reviewOrange,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.sp
                )
            }

            // Unlike the other icons in this card, this arrow has a contentDescription, so
            // accessibility services announce it as "Configure budget".
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                contentDescription = "Configure budget",
                tint = slateTextMuted,
                modifier = Modifier.size(16.dp)
            )
        }

        Spacer(modifier = Modifier.height(12.dp))

        // ── Amount area ───────────────────────────────────────────────────────────
        if (isComplete) {
            // The headline amount comes straight from safeToSpendEstimatePaise, whether or not
            // safeToSpendResult is present.
            Text(
                text = CurrencyFormatter.formatPaise(uiState.safeToSpendEstimatePaise),
                style = MaterialTheme.typography.headlineLarge,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(6.dp))
            // When safeToSpendResult is null, this sentence falls back to 1 day. The Days Left
            // cell below falls back to 0, so the two can differ.
            Text(
                text = "Daily spendable allowance for ${uiState.safeToSpendResult?.daysRemaining ?: 1} days remaining in this month.",
                style = MaterialTheme.typography.bodySmall,
                color = slateTextSecondary
            )
            // The details row below clips to a 12dp rounded shape before painting surfaceVariant,
            // which gives the fill rounded corners. It pads after the background, so the padding
            // sits inside the tinted area.
            Spacer(modifier = Modifier.height(16.dp))
            // Inner details row
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Each column stacks a small label over a bold value. SpaceBetween pushes the
                // first and last columns to the edges and puts the middle one in the gap between
                // them.
                Column {
                    Text("Flexible Pool", style = MaterialTheme.typography.labelSmall, color = slateTextSecondary)
                    // A null safeToSpendResult shows the formatted value of 0L here.
                    Text(
                        CurrencyFormatter.formatPaise(uiState.safeToSpendResult?.flexibleBudgetPaise ?: 0L),
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Bold
                    )
                }
                Column {
                    Text("Days Left", style = MaterialTheme.typography.labelSmall, color = slateTextSecondary)
                    // A null result reads "0 days".
                    Text(
                        "${uiState.safeToSpendResult?.daysRemaining ?: 0} days",
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Bold
                    )
                }
                Column {
                    Text("Month Spend", style = MaterialTheme.typography.labelSmall, color = slateTextSecondary)
                    // Month spend comes from a plain uiState field, so it stays filled even
                    // without a safeToSpendResult.
                    Text(
                        CurrencyFormatter.formatPaise(uiState.monthSpendPaise),
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        } else {
            // The incomplete branch reads nothing from uiState. Its whole message is static text
            // in review orange.
            Text(
                text = "Estimate Incomplete",
                style = MaterialTheme.typography.headlineMedium,
                color = reviewOrange,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = "Set your monthly income or starting balance to calculate daily spending limits.",
                style = MaterialTheme.typography.bodySmall,
                color = slateTextSecondary
            )
            Spacer(modifier = Modifier.height(14.dp))
            // Pairs a warning icon with call-to-action text. This row has no click modifier of its
            // own.
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.WarningAmber,
                    contentDescription = null,
                    tint = reviewOrange,
                    modifier = Modifier.size(15.dp)
                )
                Text(
                    text = "Tap here to configure budget settings →",
                    style = MaterialTheme.typography.labelMedium,
                    color = reviewOrange,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
