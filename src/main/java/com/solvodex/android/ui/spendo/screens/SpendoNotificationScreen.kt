/*
 * Renders a notification screen in Jetpack Compose from a SpendoUiState passed in, reporting user
 * actions back through callbacks and keeping no state of its own beyond the chip row's remembered
 * scroll position. The selected category in the state filters the notifications before layout. A
 * chip tap only calls onCategorySelected, so the filter and chip highlight change only when the
 * caller supplies a new state with that selection. A lazy list then stacks an optional
 * pending-review entry, either an empty placeholder or one NotificationCard per filtered item, and
 * a bottom spacer.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoTopBar
import com.solvodex.android.ui.spendo.model.SpendoNotificationItem
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.theme.SpendoColor

/**
 * Screen entry point; onNavigateToReview defaults to an empty lambda and is used only as the first
 * argument to PendingReviewContent, so omitting it leaves that entry without a navigation action.
 */
@Composable
fun SpendoNotificationScreen(
    uiState: SpendoUiState,
    onCategorySelected: (String) -> Unit,
    onClearAll: () -> Unit,
    onNavigateBack: () -> Unit,
    onNavigateToReview: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // "All" is matched as an exact string; any other selection keeps items whose category equals
    // it exactly, so a value matching no item gives an empty list. Example: with three
    // notifications, one in "Budgets", selecting "Budgets" leaves that one.
    val filteredNotifications = if (uiState.selectedNotificationCategory == "All") {
        uiState.notifications
    } else {
        uiState.notifications.filter { it.category == uiState.selectedNotificationCategory }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(SpendoColor.background)
    ) {
        // The Clear All action checks uiState.notifications rather than filteredNotifications, so
        // it stays visible even when the current filter shows no cards.
        SpendoTopBar(
            title = "Notification Centre",
            onNavigateBack = onNavigateBack,
            subtitle = "ALERTS",
            trailingContent = {
                if (uiState.notifications.isNotEmpty()) {
                    IconButton(onClick = onClearAll) {
                        Text(
                            text = "Clear All",
                            color = SpendoColor.accentRed,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Monospace
                        )
                    }
                }
            }
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Filter Chips Row
            val filters = listOf("All", "Transactions", "Budgets", "Motivation")
            // Horizontal scrolling lets the four chips overflow narrow screens instead of being
            // squeezed.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each label is both the text shown and the value sent to onCategorySelected and
                // compared with item.category, so renaming one must keep it equal to the model's
                // category strings and to the "All" check above.
                filters.forEach { category ->
                    val isSelected = uiState.selectedNotificationCategory == category
                    // Selection is derived only from uiState, so a tap has no visible effect until
                    // the caller updates selectedNotificationCategory.
                    FilterChip(
                        selected = isSelected,
                        onClick = { onCategorySelected(category) },
                        label = {
                            Text(
                                text = category,
                                fontSize = 11.sp,
                                fontFamily = FontFamily.Monospace
                            )
                        },
                        shape = RoundedCornerShape(20.dp),
                        colors = FilterChipDefaults.filterChipColors(
                            containerColor = SpendoColor.surface,
                            labelColor = SpendoColor.textSecondary,
                            selectedContainerColor = SpendoColor.textPrimary,
                            selectedLabelColor = SpendoColor.background
                        ),
                        border = BorderStroke(
                            1.dp,
                            if (isSelected) SpendoColor.textPrimary else SpendoColor.divider
                        )
                    )
                }
            }

            // Notification-list
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The review entry is added first whenever the count is positive, whatever
                // category is selected.
                if (uiState.pendingReviewCount > 0) {
                    item {
                        PendingReviewContent(onNavigateToReview, uiState)
                    }
                }

                // The placeholder needs both no filtered notifications and no pending reviews.
                // With reviews pending and an empty filter result, the else branch adds zero
                // cards, leaving only the review entry and the spacer.
                if (filteredNotifications.isEmpty() && uiState.pendingReviewCount == 0) {
                    item {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 40.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Column(
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.spacedBy(12.dp)
                            ) {
                                Text(
                                    text = "No notifications found",
                                    color = SpendoColor.textPrimary,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.titleMedium
                                )
                                Text(
                                    text = "No alerts match this selection.",
                                    color = SpendoColor.textMuted
                                )
                            }
                        }
                    }
                } else {
                    // Items are keyed by id, so ids must be unique within the filtered list;
                    // LazyColumn rejects duplicate keys at runtime.
                    items(filteredNotifications, key = { it.id }) { item ->
                        NotificationCard(item)
                    }
                }

                // This spacer is always appended, giving room below the last card or the
                // placeholder.
                item {
                    Spacer(Modifier.height(12.dp))
                }
            }
        }
    }
}

/**
 * Lays out one notification: a header row with category dot, category label and timestamp, then
 * title, message and an optional progress bar.
 */
@Composable
private fun NotificationCard(item: SpendoNotificationItem, modifier: Modifier = Modifier) {
    SpendoCard(
        modifier = modifier,
        padding = 16.dp
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Only "Transactions" and "Budgets" get their own dot colours; "Motivation"
                    // and any other category string fall through to green.
                    val categoryColor = when (item.category) {
                        "Transactions" -> SpendoColor.textPrimary
                        "Budgets" -> SpendoColor.accentRed
                        else -> SpendoColor.successGreen
                    }
                    Box(
                        modifier = Modifier
                            .size(6.dp)
                            .clip(CircleShape)
                            .background(categoryColor)
                    )
                    DotMatrixText(
                        text = item.category,
                        fontSize = 10.sp,
                        color = SpendoColor.textSecondary
                    )
                }
                Text(
                    text = item.timestampText,
                    color = SpendoColor.textMuted,
                    fontSize = 11.sp
                )
            }

            Text(
                text = item.title,
                color = SpendoColor.textPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )

            Text(
                text = item.message,
                color = SpendoColor.textSecondary,
                style = MaterialTheme.typography.bodyMedium
            )

            // The progress bar is drawn only when progress is non-null; a null value leaves the
            // card with text only.
            item.progress?.let { progressVal ->
                Column(
                    modifier = Modifier.padding(top = 4.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    val progColor = when {
                        // Values of 1 or more turn the bar red, marking a full or exceeded amount;
                        // for example, 0.8 is green and 1.0 is red.
                        progressVal >= 1f -> SpendoColor.accentRed
                        else -> SpendoColor.successGreen
                    }
                    LinearProgressIndicator(
                        progress = { progressVal },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(4.dp)
                            .clip(RoundedCornerShape(2.dp)),
                        color = progColor,
                        trackColor = SpendoColor.surfaceVariant
                    )
                }
            }
        }
    }
}
