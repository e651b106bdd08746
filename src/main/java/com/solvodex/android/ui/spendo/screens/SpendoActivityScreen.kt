/*
 * Draws the activity ledger from a SpendoUiState snapshot and reports user actions only through
 * its callbacks, never changing state itself. On each recomposition it works out the active tab
 * from selectedCategory and selectedFilterType, filters the loaded transactions on the client, and
 * computes the tab counts and totals from the unfiltered list. Pill and reset clicks call
 * onSearchChange, onFilterTypeChange and onCategoryFilterChange. The caller's updated uiState then
 * drives the next pass. The private ActivityFilterPill draws each pill from the label and
 * selection flag it is given.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.components.SpendoEmptyState
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.model.TransactionType
import com.solvodex.android.ui.spendo.theme.SpendoTheme
import java.util.Locale

/**
 * SpendoActivityScreen - transaction ledger.
 *
 * Features:
 * - Header "Activity" with optional calendar button and entry count
 * - Expenses / Revenue summary card
 * - Search bar
 * - Type and category filter pills
 * - Filtered transaction list, or an empty state with a reset action
 */
@Composable
fun SpendoActivityScreen(
    uiState: SpendoUiState,
    onSearchChange: (String) -> Unit,
    onFilterTypeChange: (TransactionType?) -> Unit,
    onCategoryFilterChange: (String?) -> Unit,
    onNavigateToAddTransaction: () -> Unit,
    onNavigateToTransactionDetail: (String) -> Unit,
    onNavigateToCalendar: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // Theme colors are read once here and shared by every child below; ActivityFilterPill reads
    // its own copy.
    val colors = SpendoTheme.colors

    // Active tab derived from the selected category and filter type
    val activeTab = when {
        // The category check comes first, so it wins over the type. For example, selectedCategory
        // "transfers" with selectedFilterType EXPENSE still gives TRANSFERS. A null
        // selectedCategory makes both equals calls false, so the type branches decide.
        uiState.selectedCategory.equals("TRANSFER", ignoreCase = true) || uiState.selectedCategory.equals("TRANSFERS", ignoreCase = true) -> ActivityFilterTab.TRANSFERS
        // Reached only when the category is not a transfer spelling. Any other selected category,
        // such as "Salary", keeps the tab taken from the type, or ALL when the type is null.
        uiState.selectedFilterType == TransactionType.EXPENSE -> ActivityFilterTab.EXPENSES
        uiState.selectedFilterType == TransactionType.INCOME -> ActivityFilterTab.INCOME
        else -> ActivityFilterTab.ALL
    }

    // Client-side filtering by search query, active tab and selected category
    val filteredTransactions = uiState.transactions.filter { txn ->
        val matchSearch =
            uiState.searchQuery.isBlank() ||
                txn.merchant.contains(uiState.searchQuery, ignoreCase = true) ||
                txn.category.contains(uiState.searchQuery, ignoreCase = true) ||
                txn.bankAccountName.contains(uiState.searchQuery, ignoreCase = true) ||
                (txn.note?.contains(uiState.searchQuery, ignoreCase = true) == true)

        // Transfers are recognised by category text alone, in two spellings. The same pair is
        // repeated in activeTab, the three counts and both totals, so adding a spelling means
        // changing every one of those places.
        val isTransfer = txn.category.equals("TRANSFER", ignoreCase = true) || txn.category.equals("TRANSFERS", ignoreCase = true)

        // Each transaction must pass the search, tab and category checks at once; a blank or
        // whitespace-only query matches everything, and a null note never matches.
        val matchTab = when (activeTab) {
            ActivityFilterTab.ALL -> true
            // A transfer is left out here even when its type is EXPENSE, so a transfer row shows
            // only under ALL or TRANSFERS.
            ActivityFilterTab.EXPENSES -> txn.type == TransactionType.EXPENSE && !isTransfer
            ActivityFilterTab.INCOME -> txn.type == TransactionType.INCOME && !isTransfer
            // The type is ignored on this tab, so transfers of any type are listed.
            ActivityFilterTab.TRANSFERS -> isTransfer
        }

        // On the TRANSFERS tab the category test is skipped, because isTransfer already accepts
        // both spellings. Otherwise the match is exact and case-insensitive. For example, type
        // EXPENSE with category "Salary" keeps only rows that are both, which may be none.
        val matchCategory = activeTab == ActivityFilterTab.TRANSFERS ||
            uiState.selectedCategory == null ||
            txn.category.equals(uiState.selectedCategory, ignoreCase = true)

        // Only transactions passing all three checks reach the list and the ENTRIES badge.
        matchSearch && matchTab && matchCategory
    }

    // Tab badge counts
    val allCount = uiState.transactions.size
    // Counts use every loaded transaction and ignore the search query, so pill labels stay fixed
    // while typing. A transfer-category row is counted only in allCount and transferCount,
    // whatever its type.
    val expenseCount = uiState.transactions.count { it.type == TransactionType.EXPENSE && !it.category.equals("TRANSFER", ignoreCase = true) && !it.category.equals("TRANSFERS", ignoreCase = true) }
    val incomeCount = uiState.transactions.count { it.type == TransactionType.INCOME && !it.category.equals("TRANSFER", ignoreCase = true) && !it.category.equals("TRANSFERS", ignoreCase = true) }
    // Counts transfer rows of any type, matching the TRANSFERS tab filter above.
    val transferCount = uiState.transactions.count { it.category.equals("TRANSFER", ignoreCase = true) || it.category.equals("TRANSFERS", ignoreCase = true) }

    // Calculate aggregate totals
    val totalExpense = uiState.transactions.filter { it.type == TransactionType.EXPENSE && !it.category.equals("TRANSFER", ignoreCase = true) && !it.category.equals("TRANSFERS", ignoreCase = true) }.sumOf { it.amountPaise }
    // Totals also cover every loaded transaction, whatever the search or filter, and leave
    // transfers out. Amounts are in paise and are divided by 100.0 for display. For example,
    // 123456 paise is shown as "₹1,234.56". Locale.ENGLISH keeps comma grouping and the dot
    // decimal on any device, as elsewhere in the app.
    val totalIncome = uiState.transactions.filter { it.type == TransactionType.INCOME && !it.category.equals("TRANSFER", ignoreCase = true) && !it.category.equals("TRANSFERS", ignoreCase = true) }.sumOf { it.amountPaise }

    // The add button pairs surfaceDark with textPrimary on a dark theme and textInverse on a light
    // one, the same pairing ActivityFilterPill uses for a selected pill.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        floatingActionButton = {
            FloatingActionButton(
                    onClick = onNavigateToAddTransaction,
                    containerColor = colors.surfaceDark,
                    contentColor = if (colors.isDark) colors.textPrimary else colors.textInverse,
                    shape = CircleShape,
                    modifier = Modifier.padding(bottom = 16.dp)
            ) {
                // The text is the content description read by accessibility services; the icon has
                // no visible label.
                Icon(Icons.Filled.Add, "Add Transaction", modifier = Modifier.size(24.dp))
            }
        },
        containerColor = colors.background
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 20.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // ─── Top App Bar ────────────────────────────
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Title block: small dot-matrix caption above the bold heading.
                Column {
                    DotMatrixText(text = "LEDGER", fontSize = 11.sp, color = colors.textSecondary)
                    Text(
                        text = "Activity",
                        style = MaterialTheme.typography.headlineMedium,
                        color = colors.textPrimary,
                        fontWeight = FontWeight.Bold
                    )
                }
                
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The calendar button appears only when the caller passes
                    // onNavigateToCalendar; the default null hides it and leaves just the count
                    // badge.
                    if (onNavigateToCalendar != null) {
                        IconButton(
                            onClick = onNavigateToCalendar,
                            modifier = Modifier
                                .size(36.dp)
                        ) {
                            Icon(Icons.Filled.DateRange, "Calendar", modifier = Modifier.size(18.dp), tint = colors.textPrimary)
                        }
                    }
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .background(colors.surface)
                            .padding(horizontal = 10.dp, vertical = 6.dp)
                    ) {
                        // Shows the filtered size, not allCount. For example, with 40 loaded and 3
                        // matching the search, it reads "3 ENTRIES".
                        Text(
                            text = "${filteredTransactions.size} ENTRIES",
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            color = colors.textSecondary,
                            fontFamily = FontFamily.Monospace
                        )
                    }
                }
            }

            // ─── Expenses / Revenue Summary ────────────
            SpendoCard(padding = 14.dp) {
                // The two columns each take weight 1f, so they split the width evenly around the
                // 1dp divider.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Expenses column
                    Column(modifier = Modifier.weight(1f)) {
                        DotMatrixText(text = "EXPENSES", fontSize = 10.sp, color = colors.textSecondary)
                        Spacer(modifier = Modifier.height(2.dp))
                        // totalExpense is divided by 100.0, which turns whole paise into a Double
                        // before %,.2f rounds it to two decimals.
                        Text(
                            text = "₹${String.format(Locale.ENGLISH, "%,.2f", totalExpense / 100.0)}",
                            style = MaterialTheme.typography.headlineSmall,
                            color = colors.accentRed,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // Divider
                    Box(
                        modifier = Modifier
                            .width(1.dp)
                            .height(36.dp)
                            .background(colors.divider)
                    )
                    // Revenue column
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 16.dp)
                    ) {
                        DotMatrixText(text = "REVENUE", fontSize = 10.sp, color = colors.textSecondary)
                        Spacer(modifier = Modifier.height(2.dp))
                        // Same formatting as the expenses figure, from totalIncome.
                        Text(
                            text = "₹${String.format(Locale.ENGLISH, "%,.2f", totalIncome / 100.0)}",
                            style = MaterialTheme.typography.headlineSmall,
                            color = colors.successGreen,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            // ─── Search Bar ─────────────────────────────
            OutlinedTextField(
                value = uiState.searchQuery,
                onValueChange = onSearchChange,
                modifier = Modifier.fillMaxWidth(),
                placeholder = {
                    Text("Search transactions...", fontSize = 14.sp, color = colors.textSecondary)
                },
                leadingIcon = {
                    Icon(Icons.Filled.Search, null, modifier = Modifier.size(18.dp), tint = colors.textSecondary)
                },
                trailingIcon = {
                    if (uiState.searchQuery.isNotBlank()) {
                        // Clearing goes through the same callback as typing, with an empty string.
                        // The icon only shows for a non-blank query, so a whitespace-only query
                        // shows no clear button; the filter already treats it as no search.
                        IconButton(onClick = { onSearchChange("") }) {
                            Icon(Icons.Filled.Close, "Clear", modifier = Modifier.size(16.dp), tint = colors.textSecondary)
                        }
                    }
                },
                singleLine = true,
                shape = RoundedCornerShape(16.dp),
                colors = TextFieldDefaults.colors(
                    focusedTextColor = colors.textPrimary,
                    unfocusedTextColor = colors.textPrimary,
                    focusedContainerColor = colors.surface,
                    unfocusedContainerColor = colors.surface,
                    focusedIndicatorColor = colors.textPrimary,
                    unfocusedIndicatorColor = colors.divider
                )
            )

            // ─── Filter Categories Chips ─────────────────
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // All
                ActivityFilterPill(
                    label = "All ($allCount)",
                    isSelected = activeTab == ActivityFilterTab.ALL && uiState.selectedCategory == null,
                    onClick = {
                        onFilterTypeChange(null)
                        onCategoryFilterChange(null)
                    }
                )

                // Expenses
                ActivityFilterPill(
                    label = "Expenses ($expenseCount)",
                    isSelected = activeTab == ActivityFilterTab.EXPENSES && uiState.selectedCategory == null,
                    onClick = {
                        onCategoryFilterChange(null)
                        onFilterTypeChange(TransactionType.EXPENSE)
                    }
                )

                // Income
                ActivityFilterPill(
                    label = "Income ($incomeCount)",
                    isSelected = activeTab == ActivityFilterTab.INCOME && uiState.selectedCategory == null,
                    onClick = {
                        onCategoryFilterChange(null)
                        onFilterTypeChange(TransactionType.INCOME)
                    }
                )

                // Transfers
                ActivityFilterPill(
                    label = "Transfers ($transferCount)",
                    isSelected = activeTab == ActivityFilterTab.TRANSFERS,
                    onClick = {
                        onFilterTypeChange(null)
                        onCategoryFilterChange("TRANSFER")
                    }
                )

                // Fixed category shortcuts
                val categories = listOf("Food & Drink", "Transit", "Groceries", "Subscriptions", "Salary", "Freelance")
                // Each of the four tab pills above sets both type and category, so an old category
                // is not left mixed with a new tab. These shortcuts change only the category and
                // leave selectedFilterType as it is. Tapping the selected shortcut again sends
                // null. For example, tapping "Transit" while Transit is selected clears the
                // category.
                categories.forEach { cat ->
                    val count = uiState.transactions.count { it.category.equals(cat, ignoreCase = true) }
                    // The count covers all loaded transactions of any type, regardless of search
                    // or tab. A null selectedCategory gives false for isSelected, so no shortcut
                    // is highlighted.
                    ActivityFilterPill(
                        label = "$cat ($count)",
                        isSelected = uiState.selectedCategory.equals(cat, ignoreCase = true),
                        onClick = {
                            val newSelection = if (uiState.selectedCategory.equals(cat, ignoreCase = true)) null else cat
                            onCategoryFilterChange(newSelection)
                        }
                    )
                }
            }

            // ─── Transaction List ────────────────────────
            if (filteredTransactions.isEmpty()) {
                // The empty state replaces the list, and it also shows when nothing is loaded at
                // all. Its action resets search, type and category together, which returns the
                // screen to the ALL tab.
                SpendoEmptyState(
                    title = "No Matches Found",
                    description = "No transactions matched your current search and active filters.",
                    actionLabel = "Clear Filters",
                    onActionClick = { onSearchChange(""); onFilterTypeChange(null); onCategoryFilterChange(null) }
                )
            } else {
                // weight(1f) gives the list the height left after the header, card, search field
                // and pills, so only the list scrolls.
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Keying by id keeps row identity when filters change. Compose rejects
                    // duplicate keys, so transaction ids must be unique within the list.
                    items(filteredTransactions, key = { it.id }) { transaction ->
                        HomeTransactionRow(
                            transaction = transaction,
                            onClick = { onNavigateToTransactionDetail(transaction.id) }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Stateless pill: the caller decides selection and what a click does; the pill only draws the
 * label and handles taps.
 */
@Composable
private fun ActivityFilterPill(
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    val colors = SpendoTheme.colors
    // A selected pill always gets surfaceDark, and an unselected one gets surface.
    val bgColor = when {
        isSelected -> if (colors.isDark) colors.surfaceDark else colors.surfaceDark
        else -> colors.surface
    }
    // The selected text color follows the theme, so it stays readable on the surfaceDark
    // background chosen above.
    val textColor = when {
        isSelected -> if (colors.isDark) colors.textPrimary else colors.textInverse
        else -> colors.textSecondary
    }

    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(bgColor)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            // The red dot marks selection by shape as well as by color. The 6dp row spacing only
            // has an effect when the dot is present.
            if (isSelected) {
                Box(
                    modifier = Modifier
                        .size(5.dp)
                        .clip(CircleShape)
                        .background(colors.accentRed)
                )
            }
            // maxLines = 1 keeps labels such as "Subscriptions (12)" on one line. The parent row
            // scrolls horizontally, so pills grow to fit their text instead of wrapping.
            Text(
                text = label,
                fontSize = 11.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                color = textColor,
                maxLines = 1,
                fontFamily = FontFamily.Monospace
            )
        }
    }
}
