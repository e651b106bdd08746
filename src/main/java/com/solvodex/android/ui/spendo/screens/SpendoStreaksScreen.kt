/*
 * Shows the user's streak in a dark card, followed by four achievement badges. The badges are
 * worked out on each composition from the transaction list and currentStreakDays in the UI state.
 * The streak card's content object and each badge's row object are built here and drawn inside the
 * card scopes.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.EditNote
import androidx.compose.material.icons.outlined.EmojiEvents
import androidx.compose.material.icons.outlined.LocalFireDepartment
import androidx.compose.material.icons.outlined.MilitaryTech
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solvodex.android.ui.spendo.components.SectionLabel
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoDarkCard
import com.solvodex.android.ui.spendo.components.SpendoTopBar
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.model.TransactionType
import com.solvodex.android.ui.spendo.theme.SpendoColor

/**
 * The current streak of days within the daily limit, and the badges it unlocks.
 */
@Composable
fun SpendoStreaksScreen(
    uiState: SpendoUiState,
    onNavigateBack: () -> Unit
) {
    // Only EXPENSE rows count; a ledger with only other types leaves First Entry locked.
    val hasAnyExpense = uiState.transactions.any { it.type == TransactionType.EXPENSE }
    val streak = uiState.currentStreakDays
    // Thresholds are inclusive and cumulative. A streak of 8 unlocks 3-Day Streak and Week Warrior
    // but not Monthly Master, and a streak of 0 unlocks none of the streak badges.
    val badges = listOf(
        AchievementBadge("First Entry", "Log your first expense.", hasAnyExpense, Icons.Outlined.EditNote),
        AchievementBadge("3-Day Streak", "Stay within your daily limit 3 days in a row.", streak >= 3, Icons.Outlined.LocalFireDepartment),
        AchievementBadge("Week Warrior", "Stay within your daily limit 7 days in a row.", streak >= 7, Icons.Outlined.MilitaryTech),
        AchievementBadge("Monthly Master", "Stay within your daily limit 30 days in a row.", streak >= 30, Icons.Outlined.EmojiEvents)
    )
    // Built before the layout and invoked with the dark card's scope further down.
    val streakCardContent = SpendoStreaksDarkCardContent(uiState, hasAnyExpense)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(SpendoColor.background)
    ) {
        SpendoTopBar(
            title = "Streaks",
            subtitle = "DISCIPLINE & BADGES",
            onNavigateBack = onNavigateBack
        )

        // The body scrolls under a fixed top bar, so the badges stay reachable on short screens.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            SpendoDarkCard(modifier = Modifier.fillMaxWidth()) {
                streakCardContent(this)
            }
            SectionLabel("Badges")
            // One card per badge, in list order, locked or not.
            badges.forEach { badge ->
                SpendoCard(modifier = Modifier.fillMaxWidth()) {
                    with(BadgeRowContent(badge)) { invoke() }
                }
            }
        }
    }
}
