/*
 * Draws the home dashboard of the spending tracker in Jetpack Compose. The top-level screen turns
 * the paise totals in the UI state into rupee amounts, a left-over amount and a spent fraction
 * from 0 to 1. It passes those values, with its navigation callbacks, to SpendoHomeLazyContent,
 * which builds the rows of a LazyColumn. The internal composables draw the header, the daily-limit
 * card with its ring, a progress bar, the quick actions, the activity header, the empty state and
 * transaction rows. None of them calls remember; values come in as parameters and taps go out
 * through callbacks, so the caller owns navigation.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.CallMade
import androidx.compose.material.icons.automirrored.outlined.CallReceived
import androidx.compose.material.icons.outlined.AccountBalance
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.ArrowOutward
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.CalendarToday
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solvodex.android.ui.spendo.components.AmountBlock
import com.solvodex.android.ui.spendo.components.AnimatedEmptyState
import com.solvodex.android.ui.spendo.components.AnimatedIn
import com.solvodex.android.ui.spendo.components.RadialLimitProgress
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoEmptyState
import com.solvodex.android.ui.spendo.model.SpendoTransaction
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.model.TransactionType
import com.solvodex.android.ui.spendo.theme.SpendoColor
import java.util.Locale

/**
 * Entry point of the screen. The Calendar and Review callbacks default to no-ops, so a caller that
 * omits them gets buttons that do nothing rather than a compile error. The modifier applies only
 * to the Scaffold.
 */
@Composable
fun SpendoHomeScreen(
    uiState: SpendoUiState,
    onNavigateToAddTransaction: () -> Unit,
    onNavigateToAddIncome: () -> Unit,
    onNavigateToBanks: () -> Unit,
    onNavigateToAnalytics: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToNotifications: () -> Unit,
    onNavigateToTransactionDetail: (String) -> Unit,
    onNavigateToActivity: () -> Unit,
    onNavigateToReview: () -> Unit = {},
    onNavigateToCalendar: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Amounts are stored in paise; convert to rupees for display
    val todaySpent = uiState.todaySpentPaise / 100.0
    // Dividing by 100.0 keeps fractional rupees, so a limit of 50000 paise becomes 500.0 and 12345
    // paise becomes 123.45.
    val dailyLimit = uiState.dailyLimitPaise / 100.0
    // Clamped at zero so overspending never shows a negative balance: a limit of 500.0 with 650.0
    // spent gives 0.0, not -150.0.
    val remaining = (dailyLimit - todaySpent).coerceAtLeast(0.0)
    // Spent over limit, clamped to 0..1 so the ring and bar never overfill: 250 of 1000 gives
    // 0.25, and 1500 of 1000 gives 1.0. A zero or negative limit short-circuits to 0f, so the
    // division never produces Infinity or NaN.
    val progress = if (dailyLimit > 0) (todaySpent / dailyLimit).coerceIn(0.0, 1.0).toFloat() else 0f

    // Inside the content lambda, the Scaffold's inner padding is applied first and the 20 dp side
    // margin second, so list rows keep clear of the bars and are also inset from the screen edges.
    Scaffold(
        modifier = modifier
            .fillMaxSize(),
        floatingActionButton = {
            FloatingActionButton(
                onClick = onNavigateToAddTransaction,
                shape = CircleShape,
                containerColor = SpendoColor.textPrimary,
                contentColor = SpendoColor.background
            ) {
                // The button inverts the theme, using text colour as fill and background colour as
                // icon tint. It calls the same onNavigateToAddTransaction that the screen also
                // hands to the list content.
                Icon(Icons.Outlined.Add, contentDescription = "Record expense")
            }
        },
        containerColor = SpendoColor.background
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            content = SpendoHomeLazyContent(
                uiState = uiState,
                onNavigateToCalendar = onNavigateToCalendar,
                onNavigateToNotifications = onNavigateToNotifications,
                onNavigateToSettings = onNavigateToSettings,
                onNavigateToReview = onNavigateToReview,
                todaySpentRupees = todaySpent,
                progressFraction = progress,
                dailyLimitRupees = dailyLimit,
                remainingRupees = remaining,
                onNavigateToAddTransaction = onNavigateToAddTransaction,
                onNavigateToAddIncome = onNavigateToAddIncome,
                onNavigateToBanks = onNavigateToBanks,
                onNavigateToAnalytics = onNavigateToAnalytics,
                onNavigateToActivity = onNavigateToActivity,
                onNavigateToTransactionDetail = onNavigateToTransactionDetail
            )
        )
    }
}

/** The Home header: title and the calendar, notifications and settings buttons. */
@Composable
internal fun HomeHeaderContent(
    uiState: SpendoUiState,
    onNavigateToCalendar: () -> Unit,
    onNavigateToNotifications: () -> Unit,
    onNavigateToSettings: () -> Unit
) {
    // Top gap before the title row; the header starts the scrolling content rather than sitting in
    // a Scaffold top bar.
    Spacer(modifier = Modifier.height(12.dp))
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Two stacked lines on the left, a small muted "Today" over the bold title. SpaceBetween
        // pushes the button group to the far end.
        Column {
            Text(
                text = "Today",
                color = SpendoColor.textMuted,
                fontSize = 12.sp,
                letterSpacing = 0.4.sp
            )
            Text(
                text = "Dashboard",
                color = SpendoColor.textPrimary,
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.ExtraBold
            )
        }
        // Three equal 38 dp icon buttons, 10 dp apart. Each button only forwards its tap to the
        // matching callback.
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Opens the calendar. With the screen's default callback, this button does nothing
            // when tapped.
            IconButton(
                onClick = onNavigateToCalendar,
                modifier = Modifier.size(38.dp)
            ) {
                Icon(
                    imageVector = Icons.Outlined.CalendarToday,
                    contentDescription = "Calendar",
                    tint = SpendoColor.textMuted
                )
            }
            // Notifications entry; the icon is a plain bell with no badge or count.
            IconButton(
                onClick = onNavigateToNotifications,
                modifier = Modifier.size(38.dp)
            ) {
                Icon(
                    imageVector = Icons.Outlined.Notifications,
                    contentDescription = "Notifications",
                    tint = SpendoColor.textMuted
                )
            }
            // Settings entry, the last button in the right-hand group.
            IconButton(
                onClick = onNavigateToSettings,
                modifier = Modifier.size(38.dp)
            ) {
                Icon(
                    imageVector = Icons.Outlined.Settings,
                    contentDescription = "Settings",
                    tint = SpendoColor.textMuted
                )
            }
        }
    }
    // The heading below is the last thing the header draws. It is a plain label with no click
    // handling.
    Spacer(modifier = Modifier.height(16.dp))
    Text(
        text = "PERSONAL LIMIT",
        color = SpendoColor.textMuted,
        style = MaterialTheme.typography.labelLarge
    )
}

/** Spent today, remaining and the limit ring. */
@Composable
internal fun DailyLimitCardContent(
    uiState: SpendoUiState,
    todaySpent: Double,
    progressFraction: Float,
    dailyLimitRupees: Double,
    remainingRupees: Double
) {
    // One elevated rounded card holds three stacked sections, spaced 14 dp apart: caption, the two
    // amounts, then the ring.
    SpendoCard(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        backgroundColor = SpendoColor.surface,
        elevation = 10.dp
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // A single-child row; SpaceBetween has nothing to spread, so the caption simply sits
            // at the start.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Daily allocation",
                    color = SpendoColor.textMuted,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // Each column has weight 1f, so spent and remaining each get exactly half the width
            // and stay centred in their half.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(text = "SPENT TODAY", color = SpendoColor.textMuted, fontSize = 10.sp)
                    Spacer(modifier = Modifier.height(6.dp))
                    // formatWhole rounds to whole rupees: 123.45 spent shows as "₹123". The empty
                    // label means AmountBlock shows only the figure.
                    AmountBlock(amount = formatWhole(todaySpent), label = "")
                }
                Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(text = "REMAINING", color = SpendoColor.textMuted, fontSize = 10.sp)
                    Spacer(modifier = Modifier.height(6.dp))
                    // Already clamped at zero by the caller, so this never shows a minus sign.
                    AmountBlock(amount = formatWhole(remainingRupees), label = "")
                }
            }

            // Fixed 168 dp square. The Box draws its children in order, so the text column is
            // painted over the ring and centred inside it.
            Box(modifier = Modifier.size(168.dp), contentAlignment = Alignment.Center) {
                // Receives the already-clamped fraction, so the arc never runs past a full circle
                // even when spending exceeds the limit.
                RadialLimitProgress(
                    modifier = Modifier.fillMaxSize(),
                    progress = progressFraction,
                    trackColor = SpendoColor.darkTrack,
                    highlightColor = SpendoColor.accentBlue,
                    fillColor = SpendoColor.background
                )
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(text = "OF FIXED LIMIT", color = SpendoColor.textMuted, fontSize = 10.sp)
                    Spacer(modifier = Modifier.height(4.dp))
                    // Unlike the two figures above, the limit keeps paise: a limit of 500.0 shows
                    // "₹500.00" while spent shows "₹123".
                    AmountBlock(amount = formatMoney(dailyLimitRupees), label = "")
                }
            }
        }
    }
}

/** The share of the daily limit spent, as a bar. */
@Composable
internal fun ProgressContent(progressFraction: Float) {
    // Caption above the bar, 6 dp apart; both read the same fraction, so text and bar always
    // agree.
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // toInt truncates rather than rounds: 0.999 shows "99%", and only a full 1.0 reads "100%".
        Text(
            text = "${(progressFraction * 100).toInt()}% of today's limit used",
            color = SpendoColor.textMuted,
            style = MaterialTheme.typography.bodySmall
        )
        // Uses the lambda form of the indicator's progress parameter, which returns the same
        // clamped fraction as the caption.
        LinearProgressIndicator(
            progress = { progressFraction },
            modifier = Modifier.fillMaxWidth(),
            color = SpendoColor.accentBlue,
            trackColor = SpendoColor.darkTrack
        )
    }
}

/**
 * Maps four callbacks onto four labelled tiles in a fixed order: Expense, Income, Banks,
 * Analytics. Each tap calls only its own callback.
 */
@Composable
internal fun QuickActionsContent(
    onAddExpense: () -> Unit,
    onAddIncome: () -> Unit,
    onBanks: () -> Unit,
    onAnalytics: () -> Unit
) {
        // The four actions split the row width equally, with 10 dp gaps.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // An outward arrow marks money leaving; the income tile uses the inward arrow.
            HomeQuickActionButton(
                title = "Expense",
                icon = Icons.AutoMirrored.Outlined.CallMade,
                onClick = onAddExpense,
                modifier = Modifier.weight(1f)
            )
            HomeQuickActionButton(
                title = "Income",
                icon = Icons.AutoMirrored.Outlined.CallReceived,
                onClick = onAddIncome,
                modifier = Modifier.weight(1f)
            )
            HomeQuickActionButton(
                title = "Banks",
                icon = Icons.Outlined.AccountBalance,
                onClick = onBanks,
                modifier = Modifier.weight(1f)
            )
            // Last tile; like the others, it takes a quarter of the width minus the gaps.
            HomeQuickActionButton(
                title = "Analytics",
                icon = Icons.Outlined.BarChart,
                onClick = onAnalytics,
                modifier = Modifier.weight(1f)
            )
        }
}

@Composable
internal fun ActivityHeaderContent(onViewAll: () -> Unit) {
    // Section title on the left and link on the right, pushed apart by SpaceBetween.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = "Recent activity",
            color = SpendoColor.textPrimary,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
        // The only way out of this header is onViewAll; the title text is not clickable.
        TextButton(onClick = onViewAll) {
            Text("See all →", color = SpendoColor.textMuted)
        }
    }
}

/** Stands in for the rows when there are none; its button opens the expense form. */
@Composable
internal fun EmptyTransactionsContent(onAddExpense: () -> Unit) {
    // Title, hint and button label are fixed strings; only the button's action comes from the
    // caller.
    SpendoEmptyState(
        title = "No transactions yet",
        description = "Tap the add button to record your first transaction",
        actionLabel = "Add expense",
        onActionClick = onAddExpense
    )
}

/**
 * Adapts an id-taking callback to the row's no-argument onClick.
 */
@Composable
internal fun TransactionItemContent(transaction: SpendoTransaction, onClick: (String) -> Unit) {
    // The lambda captures the transaction, so a tap reports that row's id to the caller.
    HomeTransactionRow(transaction = transaction, onClick = { onClick(transaction.id) })
}

/**
 * A square-ish tile card with a 36 dp circular icon badge over a one-line label. The caller's
 * modifier carries the weight that sizes it.
 */
@Composable
private fun HomeQuickActionButton(
    title: String,
    icon: ImageVector,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Passing onClick makes the whole card the touch target, not just the icon.
    SpendoCard(
        modifier = modifier,
        shape = RoundedCornerShape(18.dp),
        elevation = 12.dp,
        onClick = onClick,
        content = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                        .background(SpendoColor.surfaceVariant),
                    contentAlignment = Alignment.Center
                ) {
                    // The title doubles as the icon's description, so screen readers announce the
                    // action name.
                    Icon(
                        imageVector = icon,
                        contentDescription = title,
                        modifier = Modifier.size(18.dp),
                        tint = SpendoColor.textPrimary
                    )
                }
                // softWrap false, a single line and an ellipsis keep all four tiles the same
                // height when a label is wider than a quarter of the row.
                Text(
                    text = title,
                    color = SpendoColor.textPrimary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    softWrap = false,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    fontFamily = FontFamily.SansSerif
                )
            }
        }
    )
}

/**
 * Public, unlike the other pieces, so it can be reused outside this file. Any tap handling comes
 * only through onClick.
 */
@Composable
fun HomeTransactionRow(
    transaction: SpendoTransaction,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The card is the click target for the whole row; its content is a two-part row with the
    // details on the left and the amount on the right.
    SpendoCard(
        modifier = modifier,
        elevation = 14.dp,
        onClick = onClick,
        content = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1f gives the left side all width the amount column leaves. A long
                // merchant name then ellipsizes instead of pushing the amount off screen.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 38 dp circular badge with an 18 dp glyph centred on a surfaceVariant fill.
                    Box(
                        modifier = Modifier
                            .size(38.dp)
                            .clip(CircleShape)
                            .background(SpendoColor.surfaceVariant),
                        contentAlignment = Alignment.Center
                    ) {
                        // Only INCOME gets the inward arrow; every other type shows the outward
                        // arrow. The null description leaves the direction to the amount's sign.
                        Icon(
                            imageVector = if (transaction.type == TransactionType.INCOME) Icons.AutoMirrored.Outlined.CallReceived else Icons.Outlined.ArrowOutward,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = SpendoColor.textPrimary
                        )
                    }
                    // fill = false lets the text column shrink to its content but never grow past
                    // the space left beside the badge.
                    Column(
                        modifier = Modifier.weight(1f, fill = false),
                        verticalArrangement = Arrangement.spacedBy(2.dp)
                    ) {
                        // The merchant is clipped to one line with an ellipsis.
                        Text(
                            text = transaction.merchant,
                            color = SpendoColor.textPrimary,
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // Category and account name are joined by a bullet on one line and
                        // ellipsized together, so a long category can hide the account name.
                        Text(
                            text = "${transaction.category} • ${transaction.bankAccountName}",
                            color = SpendoColor.textSecondary,
                            style = MaterialTheme.typography.bodyMedium,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
                // The 8 dp start padding keeps the amount from touching the ellipsized details
                // when space runs out.
                Column(
                    modifier = Modifier.padding(start = 8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.End
                ) {
                    // INCOME gets "+", and every other type gets the Unicode minus sign "−"
                    // (U+2212), not a hyphen. If formattedAmount is "₹250", an expense reads
                    // "−₹250". Monospace keeps digit widths even from row to row.
                    Text(
                        text = "${if (transaction.type == TransactionType.INCOME) "+" else "−"}${transaction.formattedAmount}",
                        color = SpendoColor.textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        softWrap = false,
                        maxLines = 1,
                        fontFamily = FontFamily.Monospace
                    )
                    // The date sits under the amount, right-aligned and kept to one unwrapped
                    // line.
                    Text(
                        text = transaction.formattedDate,
                        color = SpendoColor.textMuted,
                        fontSize = 11.sp,
                        softWrap = false,
                        maxLines = 1
                    )
                }
            }
        }
    )
}

/**
 * Whole rupees with grouping, e.g. 1499.5 shows as "₹1,500". Locale.ENGLISH keeps the comma
 * grouping on any device, as SpendoTransaction.formattedAmount does.
 */
private fun formatWhole(rupees: Double): String = String.format(Locale.ENGLISH, "₹%,.0f", rupees)

/**
 * Rupees with two decimals and grouping, e.g. 1234.5 shows as "₹1,234.50".
 */
private fun formatMoney(rupees: Double): String = String.format(Locale.ENGLISH, "₹%,.2f", rupees)
