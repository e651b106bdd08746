/*
 * Draws a ledger of transactions with a search field, a scrolling row of filter chips, an
 * empty-state panel and an undo snackbar for deletions. The screen never filters or sorts anything
 * itself. It renders state.transactions exactly as the state holds them and only forwards the
 * query, the filter choices and delete or undo requests to the view model. Navigation leaves
 * through the two callbacks: adding opens a blank entry and a row tap passes the transaction id
 * for editing. When no view model is given, a fixed two-item state stands in, and every view-model
 * call becomes a no-op through the safe calls.
 */
package com.solvodex.android.ui.transactions

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.domain.model.SourceType
import com.solvodex.android.domain.model.Transaction
import com.solvodex.android.domain.model.TransactionCategory
import com.solvodex.android.domain.model.TransactionDirection
import com.solvodex.android.ui.common.EmptyStateView
import com.solvodex.android.ui.theme.charcoalBorderSubtle
import com.solvodex.android.ui.theme.charcoalDark
import com.solvodex.android.ui.theme.creditGreen
import com.solvodex.android.ui.theme.creditGreenSubtle
import com.solvodex.android.ui.theme.debitRed
import com.solvodex.android.ui.theme.debitRedSubtle
import com.solvodex.android.ui.theme.limeAccent
import com.solvodex.android.ui.theme.limeAccentSubtle
import com.solvodex.android.ui.theme.slateTextMuted
import com.solvodex.android.ui.theme.slateTextSecondary
import com.solvodex.android.util.CurrencyFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Screen entry point. The view model is optional, so the same composable renders inside a preview
 * with static data or live with a real view model; every interaction below uses viewModel?. for
 * that reason.
 */
@Composable
fun TransactionsScreen(
    onNavigateToAddTransaction: () -> Unit,
    onNavigateToEditTransaction: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: TransactionsViewModel? = null
) {
    // Without a view model the screen shows preview data
    val state = if (viewModel != null) {
        // The uiState flow is collected as Compose state, so each new emission recomposes the
        // screen with the latest transactions, query and filters.
        val uiState by viewModel.uiState.collectAsState()
        uiState
    } else {
        // Preview state holds one debit from an hour ago (3600000 ms) and one from a day ago
        // (86400000 ms), with one MANUAL and one NOTIFICATION source, so both row variants and the
        // Alert badge show up.
        TransactionsUiState(
            transactions = listOf(
                Transaction(
                    id = "preview_1",
                    amountPaise = 34900L,
                    direction = TransactionDirection.DEBIT,
                    merchant = "Swiggy",
                    note = "Dinner order",
                    category = TransactionCategory.FOOD,
                    occurredAtEpochMillis = System.currentTimeMillis() - 3600000,
                    sourceType = SourceType.MANUAL
                ),
                Transaction(
                    id = "preview_2",
                    amountPaise = 52000L,
                    direction = TransactionDirection.DEBIT,
                    merchant = "Uber",
                    note = "Ride to office",
                    category = TransactionCategory.TRANSPORT,
                    occurredAtEpochMillis = System.currentTimeMillis() - 86400000,
                    sourceType = SourceType.NOTIFICATION
                )
            ),
            isLoading = false
        )
    }
    // The snackbar host is remembered so the same host, and any snackbar it is showing, survives
    // recomposition.
    val snackbarHostState = remember { SnackbarHostState() }

    // Handle snackbar for undo deletion
    LaunchedEffect(state.recentlyDeletedTransaction) {
        // The effect restarts whenever recentlyDeletedTransaction changes; a new value cancels the
        // previous wait, and a null value does nothing. Without a view model no snackbar is shown
        // at all.
        state.recentlyDeletedTransaction?.let { deleted ->
            viewModel?.let { vm ->
                val result = snackbarHostState.showSnackbar(
                    message = "Deleted \"${deleted.merchant}\"",
                    actionLabel = "UNDO",
                    duration = SnackbarDuration.Short
                )
                // showSnackbar suspends until the snackbar goes away: ActionPerformed means UNDO
                // was tapped, and any other result (timeout or swipe) means the deletion stands.
                if (result == SnackbarResult.ActionPerformed) {
                    vm.undoDelete()
                } else {
                    // Clearing the deleted item lets the effect key return to null, so the same
                    // snackbar does not reappear on the next state emission.
                    vm.clearRecentlyDeleted()
                }
            }
        }
    }

    // The Scaffold hosts the snackbar and the add button; its innerPadding is applied to the
    // content first, then 20 dp horizontal and 16 dp vertical margins on top.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
        floatingActionButton = {
            FloatingActionButton(
                onClick = onNavigateToAddTransaction,
                shape = CircleShape,
                containerColor = limeAccent,
                contentColor = charcoalDark
            ) {
                Icon(Icons.Filled.Add, contentDescription = "Add Transaction")
            }
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 20.dp, vertical = 16.dp)
        ) {
            // Header
            Text(
                text = "Transactions",
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onBackground
            )
            Text(
                text = "Complete ledger history",
                style = MaterialTheme.typography.bodySmall,
                color = slateTextSecondary,
                modifier = Modifier.padding(bottom = 14.dp)
            )

            // Search Bar
            OutlinedTextField(
                value = state.searchQuery,
                onValueChange = { query -> viewModel?.let { vm -> vm.onSearchQueryChanged(query) } },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                placeholder = { Text("Search by merchant or note...", fontSize = 13.sp) },
                leadingIcon = { Icon(Icons.Filled.Search, contentDescription = "Search", tint = limeAccent, modifier = Modifier.size(18.dp)) },
                trailingIcon = {
                    if (state.searchQuery.isNotEmpty()) {
                        // The clear button only exists while the query is non-empty and sends an
                        // empty string through the same handler as typing, so the view model sees
                        // one path for both.
                        IconButton(onClick = { viewModel?.onSearchQueryChanged("") }, modifier = Modifier.size(24.dp)) {
                            Icon(Icons.Filled.Close, contentDescription = "Clear Search", tint = slateTextSecondary, modifier = Modifier.size(14.dp))
                        }
                    }
                },
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                colors = TextFieldDefaults.colors(
                    focusedIndicatorColor = limeAccent,
                    unfocusedIndicatorColor = charcoalBorderSubtle,
                    focusedContainerColor = MaterialTheme.colorScheme.surface,
                    unfocusedContainerColor = MaterialTheme.colorScheme.surface
                )
            )

            // Quick Filter Tabs
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .padding(bottom = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // "All" counts as selected only when direction, category and source type are all
                // null; the search query is not part of this check. The chip row scrolls
                // horizontally because the category chips can exceed the screen width.
                val isAllSelected = state.selectedDirection == null && state.selectedCategory == null && state.selectedSourceType == null
                // Tapping "All" resets the three filters with three separate calls but leaves the
                // search query as it is.
                FilterChip(
                    selected = isAllSelected,
                    onClick = { viewModel?.onDirectionFilterSelected(null); viewModel?.onCategoryFilterSelected(null); viewModel?.onSourceTypeFilterSelected(null) },
                    label = { Text("All", fontSize = 12.sp) },
                    border = BorderStroke(1.dp, charcoalBorderSubtle),
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = limeAccent,
                        selectedLabelColor = charcoalDark
                    )
                )
                // The Expenses and Income chips map to DEBIT and CREDIT. A chip only reflects
                // selectedDirection from state; whether a second tap clears it depends on
                // onDirectionFilterSelected.
                FilterChip(
                    selected = state.selectedDirection == TransactionDirection.DEBIT,
                    onClick = { viewModel?.onDirectionFilterSelected(TransactionDirection.DEBIT) },
                    label = { Text("Expenses", fontSize = 12.sp) },
                    border = BorderStroke(1.dp, charcoalBorderSubtle),
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = limeAccent,
                        selectedLabelColor = charcoalDark
                    )
                )
                FilterChip(
                    selected = state.selectedDirection == TransactionDirection.CREDIT,
                    onClick = { viewModel?.onDirectionFilterSelected(TransactionDirection.CREDIT) },
                    label = { Text("Income", fontSize = 12.sp) },
                    border = BorderStroke(1.dp, charcoalBorderSubtle),
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = limeAccent,
                        selectedLabelColor = charcoalDark
                    )
                )
                // The Manual and Alerts chips filter on sourceType, independently of the direction
                // chips, so "Expenses" and "Alerts" can both show as selected together.
                FilterChip(
                    selected = state.selectedSourceType == SourceType.MANUAL,
                    onClick = { viewModel?.onSourceTypeFilterSelected(SourceType.MANUAL) },
                    label = { Text("Manual", fontSize = 12.sp) },
                    border = BorderStroke(1.dp, charcoalBorderSubtle),
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = limeAccent,
                        selectedLabelColor = charcoalDark
                    )
                )
                FilterChip(
                    selected = state.selectedSourceType == SourceType.NOTIFICATION,
                    onClick = { viewModel?.onSourceTypeFilterSelected(SourceType.NOTIFICATION) },
                    label = { Text("Alerts", fontSize = 12.sp) },
                    border = BorderStroke(1.dp, charcoalBorderSubtle),
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = limeAccent,
                        selectedLabelColor = charcoalDark
                    )
                )
                // Categories
                TransactionCategory.values().forEach { cat ->
                    FilterChip(
                        selected = state.selectedCategory == cat,
                        onClick = { viewModel?.onCategoryFilterSelected(cat) },
                        label = {
                            Text(
                                text = cat.displayName,
                                fontSize = 12.sp
                            )
                        },
                        border = BorderStroke(1.dp, charcoalBorderSubtle),
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = limeAccent,
                            selectedLabelColor = charcoalDark
                        )
                    )
                }
            }

            // Visible transactions list
            if (state.transactions.isEmpty()) {
                // Unlike the All chip, this check includes the query and uses isBlank. For
                // example, a query of two spaces with no chips set counts as no filters, so the
                // first-use message and the "Add Expense" action appear.
                val noFilters = state.searchQuery.isBlank() && state.selectedDirection == null && state.selectedCategory == null && state.selectedSourceType == null
                // With no filters, the empty list means nothing is recorded and the action opens
                // the add screen. With any filter or query, the action clears them instead.
                EmptyStateView(
                    title = "No Transactions Found",
                    message = if (noFilters) {
                        "No transactions have been recorded yet. Tap + to add one manually."
                    } else {
                        "No transactions match your current search query or active filter."
                    },
                    icon = Icons.AutoMirrored.Filled.ReceiptLong,
                    actionLabel = if (noFilters) "Add Expense" else "Clear Filters",
                    onAction = {
                        if (noFilters) {
                            onNavigateToAddTransaction()
                        } else {
                            // All four criteria are reset one call at a time, which may produce up
                            // to four state emissions before the list settles.
                            viewModel?.onSearchQueryChanged("")
                            viewModel?.onDirectionFilterSelected(null)
                            viewModel?.onCategoryFilterSelected(null)
                            viewModel?.onSourceTypeFilterSelected(null)
                        }
                    }
                )
            } else {
                // LazyColumn composes only the visible rows, with 10 dp between cards.
                LazyColumn(
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Rows are keyed by transaction id, so deletion, undo and filtering keep each
                    // row's remembered state attached to the right item; LazyColumn rejects
                    // duplicate keys, so ids must be unique within the list.
                    items(state.transactions, key = { it.id }) { txn ->
                        TransactionRowItem(
                            transaction = txn,
                            onClick = { onNavigateToEditTransaction(txn.id) },
                            onDelete = { viewModel?.deleteTransaction(txn.id) }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders one transaction as a clickable card: a direction icon, merchant, category and date, an
 * optional note, and a signed amount with source and direction labels and a delete button. It
 * holds no state beyond the remembered date formatting.
 */
@Composable
private fun TransactionRowItem(
    transaction: Transaction,
    onClick: () -> Unit,
    onDelete: () -> Unit
) {
    // The formatter is created once per row and keeps the locale from its first composition; the
    // pattern gives text like "05 Mar, 07:30 PM" in the device time zone, using a 12-hour clock
    // with an AM/PM marker.
    val dateFormat = remember { SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault()) }
    // The formatted string is recomputed only when the timestamp changes, not on every
    // recomposition of the row.
    val formattedDate = remember(transaction.occurredAtEpochMillis) {
        dateFormat.format(Date(transaction.occurredAtEpochMillis))
    }

    // The border uses the same 14 dp rounded shape as the card so the outline follows its corners,
    // and the whole card surface opens the edit screen.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, charcoalBorderSubtle, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Left Section: Icon + Details
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Icon Circle
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(
                            if (transaction.direction == TransactionDirection.DEBIT) debitRedSubtle else creditGreenSubtle
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Any direction other than DEBIT gets the credit styling: a down arrow in
                    // green, versus an up arrow in red for debits. The content description is the
                    // raw enum name, such as "DEBIT".
                    Icon(
                        imageVector = if (transaction.direction == TransactionDirection.DEBIT) Icons.Filled.ArrowUpward else Icons.Filled.ArrowDownward,
                        contentDescription = transaction.direction.name,
                        modifier = Modifier.size(18.dp),
                        tint = if (transaction.direction == TransactionDirection.DEBIT) debitRed else creditGreen
                    )
                }

                // Text Details
                Column(
                    verticalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    Text(
                        text = transaction.merchant,
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.SemiBold,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                    // Category name and formatted date share one line, separated by a bullet.
                    Text(
                        text = "${transaction.category.displayName} • $formattedDate",
                        style = MaterialTheme.typography.bodySmall,
                        color = slateTextSecondary
                    )
                    // A null, empty or whitespace-only note skips this line entirely; otherwise
                    // the note is limited to a single line.
                    if (!transaction.note.isNullOrBlank()) {
                        Text(
                            text = transaction.note,
                            style = MaterialTheme.typography.bodySmall,
                            color = slateTextMuted,
                            maxLines = 1
                        )
                    }
                }
            }

            // Right Section: Amount + Delete
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    horizontalAlignment = Alignment.End
                ) {
                    // Debits use the Unicode minus sign rather than a hyphen and everything else
                    // gets "+". For example, a DEBIT of 34900 paise shows "−" followed by whatever
                    // CurrencyFormatter.formatPaise returns for 34900.
                    val sign = if (transaction.direction == TransactionDirection.DEBIT) "−" else "+"
                    Text(
                        text = "$sign${CurrencyFormatter.formatPaise(transaction.amountPaise)}",
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = FontWeight.Bold,
                        color = if (transaction.direction == TransactionDirection.DEBIT) {
                            // Debit amounts use the normal surface text color; only credits are
                            // tinted green.
                            MaterialTheme.colorScheme.onSurface
                        } else {
                            creditGreen
                        }
                    )
                    Row(
                        modifier = Modifier.padding(top = 2.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // Only NOTIFICATION-sourced transactions get the "Alert" badge; MANUAL
                        // ones show just the direction label.
                        if (transaction.sourceType == SourceType.NOTIFICATION) {
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(4.dp))
                                    .background(limeAccentSubtle)
                                    .padding(horizontal = 4.dp, vertical = 1.dp)
                            ) {
                                Text(
                                    text = "Alert",
                                    style = MaterialTheme.typography.labelSmall,
                                    color = limeAccent,
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }
                        // This plain-text direction label repeats what the icon color shows,
                        // mapping DEBIT to "Debit" and everything else to "Credit".
                        Text(
                            text = if (transaction.direction == TransactionDirection.DEBIT) "Debit" else "Credit",
                            style = MaterialTheme.typography.labelSmall,
                            color = slateTextMuted,
                            fontSize = 11.sp
                        )
                    }
                }

                // Delete Button
                IconButton(
                    onClick = onDelete,
                    modifier = Modifier.size(32.dp)
                ) {
                    // Taps on this button are handled by the button rather than the card's click.
                    // The undo snackbar reacts to recentlyDeletedTransaction in the state, not to
                    // this click directly.
                    Icon(
                        imageVector = Icons.Filled.Delete,
                        contentDescription = "Delete Transaction",
                        tint = debitRed,
                        modifier = Modifier.size(18.dp)
                    )
                }
            }
        }
    }
}
