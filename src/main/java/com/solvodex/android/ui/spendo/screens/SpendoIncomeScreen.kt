/*
 * Lists the user's income sources under a summary card. The screen sums amountPaise across
 * uiState.incomes once and hands that total, together with uiState, to the card content object.
 * The lazy list then emits the card, a section label, an empty-state item when there are no
 * incomes, and one card per income in list order.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.CallReceived
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solvodex.android.ui.spendo.components.AnimatedEmptyState
import com.solvodex.android.ui.spendo.components.SectionLabel
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoDarkCard
import com.solvodex.android.ui.spendo.components.SpendoTopBar
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.theme.SpendoColor

/**
 * The stored income sources under a card with the next payday and their summed amount.
 */
@Composable
fun SpendoIncomeScreen(
    uiState: SpendoUiState,
    onNavigateBack: () -> Unit
) {
    // sumOf over an empty list gives zero, so the card still gets a total when nothing is stored.
    // For example, incomes of 150000 and 50000 paise give 200000.
    val totalIncomePaise = uiState.incomes.sumOf { it.amountPaise }
    // The object is rebuilt on every recomposition and receives the precomputed total, so the card
    // does not sum the list again.
    val cardContent = SpendoIncomeDarkCardContent(uiState, totalIncomePaise)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(SpendoColor.background)
    ) {
        SpendoTopBar(
            title = "Income",
            subtitle = "INFLOW SOURCES",
            onNavigateBack = onNavigateBack
        )

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item {
                SpendoDarkCard(modifier = Modifier.fillMaxWidth()) {
                    // Content is called with cardContent as its receiver.
                    with(cardContent) { Content() }
                }
            }
            item { SectionLabel("Income Sources") }
            // The empty state is added only for an empty list. The items call below then adds
            // nothing, so no else branch is needed.
            if (uiState.incomes.isEmpty()) {
                item {
                    AnimatedEmptyState(
                        icon = Icons.AutoMirrored.Outlined.CallReceived,
                        title = "No income yet",
                        subtitle = "Income sources you add appear here.",
                        accentColor = SpendoColor.successGreen
                    )
                }
            }
            // Keying by id keeps each row's identity when the list changes. Ids must be unique
            // within the list, because LazyColumn rejects duplicate keys.
            items(uiState.incomes, key = { it.id }) { income ->
                SpendoCard(modifier = Modifier.fillMaxWidth()) {
                    SpendoIncomeContent(income)
                }
            }
        }
    }
}
