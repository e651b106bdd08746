/*
 * Turns the transaction list in uiState into spending figures for a chosen period and draws them
 * as cards, along with the savings goals and a purchase affordability calculator. The only state
 * the screen keeps itself is the selected timeframe and the typed purchase amount. On every
 * recomposition it reads the clock, works out the period's lower bound and filters the
 * transactions. From the filtered list it derives expense and income totals, per-category sums and
 * the largest merchant, and the cards read those values. The calculator does not judge anything
 * itself: it hands an amount in paise to onEvaluateAffordability and shows whatever
 * uiState.affordabilityResult holds.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Savings
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solvodex.android.ui.spendo.components.DotGridBadge
import com.solvodex.android.ui.spendo.components.DotMatrixAmount
import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoDarkCard
import com.solvodex.android.ui.spendo.components.SpendoEmptyState
import com.solvodex.android.ui.spendo.components.SpendoTopBar
import com.solvodex.android.ui.spendo.model.AffordabilityVerdict
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.model.TransactionType
import com.solvodex.android.ui.spendo.theme.SpendoColor

import java.util.Calendar
import java.util.Locale

/**
 * All figures come from uiState, and nothing is written back to it. onEvaluateAffordability
 * defaults to an empty lambda, so unless the caller passes a handler, the Evaluate button parses
 * the input and nothing else happens.
 */
@Composable
fun SpendoAnalyticsScreen(
    uiState: SpendoUiState,
    onNavigateBack: () -> Unit,
    onEvaluateAffordability: (Long) -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Uses remember, not rememberSaveable, so the choice goes back to "Monthly" when the
    // composition is recreated, for example after an activity restart. The value must be one of
    // the exact strings listed at 162, because the filter at 100 compares them case-sensitively.
    var selectedTimeframe by remember { mutableStateOf("Monthly") }
    // Holds the raw text exactly as typed. It is parsed only when Evaluate is clicked and is not
    // cleared afterwards.
    var purchaseInputText by remember { mutableStateOf("") }

    // Calculate timeframes bounds
    val now = System.currentTimeMillis()
    // Calendar.getInstance uses the device's default time zone, so this is local midnight today.
    // Because now is read again on every recomposition, the key changes each time and the block
    // reruns, but it gives the same value until the local date changes.
    val startOfToday = remember(now) {
        Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }
    // A rolling window rather than calendar days: 7 × 24 × 3600 × 1000 = 604,800,000 ms before
    // now. For example, Wednesday at 15:00 reaches back to the previous Wednesday at 15:00. Since
    // it follows now to the millisecond, its value differs on each recomposition, so the filter
    // below runs again every time.
    val sevenDaysAgo = remember(now) {
        now - 7L * 24 * 3600 * 1000
    }
    // Local midnight on day 1 of the current month. On the 1st itself this gives the same value as
    // startOfToday.
    val startOfMonth = remember(now) {
        Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }

    // Filter transactions
    val filteredTransactions = remember(uiState.transactions, selectedTimeframe, startOfToday, sevenDaysAgo, startOfMonth) {
        // Each branch applies only a lower bound and uses >=. A transaction exactly at the
        // boundary is included, and so is any transaction dated after now.
        val all = uiState.transactions
        // The else branch covers "Monthly" and also any other string, so an unexpected value falls
        // back to the month-to-date window.
        when (selectedTimeframe) {
            "Daily" -> all.filter { it.occurredAtEpochMs >= startOfToday }
            "Weekly" -> all.filter { it.occurredAtEpochMs >= sevenDaysAgo }
            else -> all.filter { it.occurredAtEpochMs >= startOfMonth }
        }
    }

    // Calculate timeframe financials
    val expenseTransactions = filteredTransactions.filter { it.type == TransactionType.EXPENSE }
    // Totals stay as whole paise in a Long and become rupees only for display, so summing involves
    // no floating-point error.
    val totalExpensePaise = expenseTransactions.sumOf { it.amountPaise }
    
    // A transaction counts as income if its type is INCOME or its category is "REFUND" in any
    // case. A transaction typed EXPENSE with category "refund" is therefore counted in both
    // totals. distinctBy keeps only the first transaction per id, which matters only when
    // uiState.transactions itself repeats an id.
    val incomeTransactions = filteredTransactions.filter { 
        it.type == TransactionType.INCOME || it.category.equals("REFUND", ignoreCase = true)
    }.distinctBy { it.id }
    val totalIncomePaise = incomeTransactions.sumOf { it.amountPaise }
    
    // Turns paise into rupees for formatting, for example 123456 paise gives 1234.56.
    val timeframeSpentRupees = totalExpensePaise / 100.0
    val timeframeIncomeRupees = totalIncomePaise / 100.0

    // Group expense by category sorted desc
    val categoryTotals = expenseTransactions
        .groupBy { it.category }
        .mapValues { entry -> entry.value.sumOf { tx -> tx.amountPaise } }
        .toList()
        .sortedByDescending { it.second }

    // Find top merchant by total expense
    val topMerchantEntry = expenseTransactions
        .groupBy { it.merchant }
        .mapValues { entry -> entry.value.sumOf { tx -> tx.amountPaise } }
        .maxByOrNull { it.value }

    // The outer column holds the top bar and the scrolling content. Only the inner column scrolls,
    // so the bar stays in place.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(SpendoColor.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SpendoTopBar(
            title = "Spending Analytics",
            onNavigateBack = onNavigateBack,
            subtitle = "INSIGHTS & VELOCITY"
        )

        // Every card below sits in this one scrolling column, 16 dp apart, with 20 dp side
        // padding.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Timeline Tab Selection (Daily, Weekly, Monthly)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .background(SpendoColor.surface)
                    .padding(4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                // These three labels are the only values that the tabs ever write into
                // selectedTimeframe. The same strings appear in the card titles through
                // "$selectedTimeframe".
                listOf("Daily", "Weekly", "Monthly").forEach { timeframe ->
                    val isSelected = selectedTimeframe == timeframe
                    // weight(1f) gives each tab an equal share of the row. Clicking writes the
                    // state, which recomposes the screen and re-filters all figures for the new
                    // period.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(16.dp))
                            .background(if (isSelected) SpendoColor.textPrimary else Color.Transparent)
                            .clickable { selectedTimeframe = timeframe }
                            .padding(vertical = 10.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Only the label is upper-cased. The stored state keeps its mixed case,
                        // because the filter at 100 compares against it.
                        Text(
                            text = timeframe.uppercase(),
                            color = if (isSelected) SpendoColor.background else SpendoColor.textSecondary,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Monospace,
                            letterSpacing = 1.sp
                        )
                    }
                }
            }

            // The check uses the whole filtered list, income included, so the empty state appears
            // only when the period has no transactions of any type. The savings and calculator
            // cards are outside this if/else and always show.
            if (filteredTransactions.isEmpty()) {
                SpendoCard(
                    padding = 24.dp
                ) {
                    SpendoEmptyState(
                        title = "No Analytics Data",
                        description = "We couldn't find any recorded transactions for this period yet. Start tracking your expenses to populate charts and analytics.",
                        actionLabel = "Check Deposits",
                        onActionClick = { }
                    )
                }
            } else {
                // High-level Summary Cards
                SpendoDarkCard {
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Top badge
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The badge carries the period name, for example "Weekly Velocity".
                            DotGridBadge(
                                text = "$selectedTimeframe Velocity",
                                indicatorColor = SpendoColor.successGreen,
                                containerColor = SpendoColor.darkCardContainer,
                                textColor = SpendoColor.cardDarkText
                            )
                            DotMatrixText(
                                text = "DETERMINISTIC DATA",
                                color = SpendoColor.cardDarkTextSecondary,
                                fontSize = 10.sp
                            )
                        }

                        // Total Spent
                        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            DotMatrixText(
                                text = "Tracked Outflow ($selectedTimeframe)",
                                color = SpendoColor.cardDarkTextSecondary,
                                fontSize = 11.sp
                            )
                            // Locale.ENGLISH fixes comma grouping and a dot decimal whatever the
                            // device locale, so 1234567.8 shows as "1,234,567.80".
                            DotMatrixAmount(
                                amountText = "%,.2f".format(Locale.ENGLISH, timeframeSpentRupees),
                                fontSize = 32.sp,
                                color = SpendoColor.cardDarkText
                            )
                            
                            // Transaction summary count and Inflow
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top
                            ) {
                                // Counts only EXPENSE transactions in the period. Income and
                                // refund entries are excluded from this count.
                                DotMatrixText(
                                    text = "${expenseTransactions.size} verified debit transactions",
                                    color = SpendoColor.cardDarkTextSecondary,
                                    fontSize = 10.sp
                                )
                                // The inflow line is hidden when income is zero. %,.0f rounds half
                                // up to whole rupees, for example 1234.5 shows as "1,235".
                                if (totalIncomePaise > 0L) {
                                    DotMatrixText(
                                        text = "Inflow: ₹%,.0f".format(Locale.ENGLISH, timeframeIncomeRupees),
                                        color = SpendoColor.successGreen,
                                        fontSize = 10.sp
                                    )
                                }
                            }
                        }
                    }
                }

                // Top Merchant Spent
                if (topMerchantEntry != null) {
                    // topMerchantEntry is the merchant whose expenses sum highest in the period.
                    // groupBy keeps the order in which merchants first appear, and maxByOrNull
                    // returns the first maximum it meets, so on a tie the merchant that appears
                    // earliest in the filtered list wins. It is null only when the period has no
                    // expenses.
                    val (topMerchant, topMerchantPaise) = topMerchantEntry
                    SpendoCard(
                        padding = 16.dp
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                                DotMatrixText(
                                    text = "Top Expense Destination",
                                    color = SpendoColor.textSecondary,
                                    fontSize = 10.sp
                                )
                                // Shows the merchant's total to two decimals, for example 250000
                                // paise gives "₹2,500.00".
                                Text(
                                    text = "$topMerchant (${"₹%,.2f".format(Locale.ENGLISH, topMerchantPaise / 100.0)})",
                                    color = SpendoColor.textPrimary,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.titleMedium
                                )
                                // Share of the period's expenses, for example 25000 of 80000 paise
                                // gives 31.25, shown as "31.3". The division runs before takeIf,
                                // and when the total is 0 its NaN or Infinity result is replaced
                                // by 0.0.
                                Text(
                                    text = "Accounts for ${"%.1f".format(Locale.ENGLISH, (topMerchantPaise.toDouble() / totalExpensePaise * 100).takeIf { totalExpensePaise > 0 } ?: 0.0)}% of tracked expenses in this period.",
                                    color = SpendoColor.textSecondary,
                                    fontSize = 12.sp
                                )
                            }
                            // A fixed red dot. It does not change with the data.
                            Box(
                                modifier = Modifier
                                    .size(10.dp)
                                    .clip(CircleShape)
                                    .background(SpendoColor.accentRed) // Red alert/expense indicator
                            )
                        }
                    }
                }

                // Expense Category Distribution
                SpendoCard(
                    padding = 18.dp
                ) {
                    Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                        DotMatrixText(
                            text = "Category Distribution ($selectedTimeframe)",
                            color = SpendoColor.textSecondary,
                            fontSize = 11.sp
                        )

                        // This list is empty when the period holds only non-expense transactions.
                        // The empty state at 185 does not cover that case, so this message does.
                        if (categoryTotals.isEmpty()) {
                            Text(
                                text = "No category expense data recorded for this $selectedTimeframe period.",
                                color = SpendoColor.textSecondary,
                                fontSize = 12.sp
                            )
                        } else {
                            // categoryTotals groups the period's expenses by the exact category
                            // string, so "Food" and "food" are separate rows, then sums each group
                            // and sorts largest first. The sort is stable, so tied categories keep
                            // their first-appearance order. Only the top six are drawn, so the
                            // percentages shown can add up to less than 100.
                            categoryTotals.take(6).forEach { (category, paise) ->
                                val percentage = if (totalExpensePaise > 0) {
                                    ((paise.toDouble() / totalExpensePaise) * 100).toInt()
                                } else 0

                                // The percentage above truncates rather than rounds: 33,333 of
                                // 100,000 paise is 33.333, shown as 33.
                                val rupees = paise / 100.0
                                val formattedRupees = String.format(Locale.ENGLISH, "₹%,.2f", rupees)

                                // The bar uses the truncated integer, so 33 gives progress 0.33,
                                // and a category under 1% draws an empty bar.
                                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // weight(1f) lets the amount text keep its full width
                                        // while a long category name is cut off with an ellipsis.
                                        Text(
                                            text = category,
                                            color = SpendoColor.textPrimary,
                                            fontSize = 13.sp,
                                            fontWeight = FontWeight.Medium,
                                            modifier = Modifier.weight(1f),
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis
                                        )
                                        Text(
                                            text = "$formattedRupees ($percentage%)",
                                            color = SpendoColor.textSecondary,
                                            fontSize = 12.sp,
                                            fontFamily = FontFamily.Monospace,
                                            fontWeight = FontWeight.Bold,
                                            maxLines = 1
                                        )
                                    }
                                    // Progress track
                                    LinearProgressIndicator(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(3.dp)
                                            .clip(RoundedCornerShape(1.5.dp)),
                                        progress = { percentage / 100f },
                                        color = SpendoColor.surfaceDark,
                                        trackColor = SpendoColor.surfaceVariant
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // Savings Goals Progress Module
            SpendoCard(
                padding = 18.dp
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        DotMatrixText(
                            text = "Savings Goals & Reserves",
                            color = SpendoColor.textSecondary,
                            fontSize = 11.sp
                        )
                        // Decorative, so it has no content description.
                        Icon(Icons.Outlined.Savings, contentDescription = null, modifier = Modifier.size(16.dp), tint = SpendoColor.textPrimary)
                    }

                    // Goals come straight from uiState. The timeframe tabs do not filter them.
                    if (uiState.savingsGoals.isEmpty()) {
                        Text(
                            text = "No active savings goals configured. Add goals to track your target reserves.",
                            color = SpendoColor.textSecondary,
                            fontSize = 12.sp
                        )
                    } else {
                        // Draws one block per goal in list order. goal.progress goes to the bar as
                        // given.
                        uiState.savingsGoals.forEach { goal ->
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(10.dp))
                                    .background(SpendoColor.surfaceVariant.copy(alpha = 0.5f))
                                    .padding(12.dp),
                                verticalArrangement = Arrangement.spacedBy(6.dp)
                            ) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(
                                        text = goal.title,
                                        color = SpendoColor.textPrimary,
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                    // percentageText is shown as given and is not worked out here
                                    // from savedPaise and targetPaise.
                                    Text(
                                        text = goal.percentageText,
                                        color = SpendoColor.successGreen,
                                        fontSize = 12.sp,
                                        fontFamily = FontFamily.Monospace,
                                        fontWeight = FontWeight.Bold
                                    )
                                }

                                // Progress bar
                                LinearProgressIndicator(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(4.dp)
                                        .clip(RoundedCornerShape(2.dp)),
                                    progress = { goal.progress },
                                    color = SpendoColor.successGreen,
                                    trackColor = SpendoColor.darkTrack
                                )

                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // Both amounts are rounded to whole rupees, for example 150050
                                    // paise gives 1500.5, shown as "₹1,501".
                                    Text(
                                        text = String.format(Locale.ENGLISH, "Saved: ₹%,.0f / ₹%,.0f", goal.savedPaise / 100.0, goal.targetPaise / 100.0),
                                        color = SpendoColor.textSecondary,
                                        fontSize = 11.sp,
                                        fontFamily = FontFamily.Monospace
                                    )
                                    Text(
                                        text = "Target: ${goal.targetDateText}",
                                        color = SpendoColor.textMuted,
                                        fontSize = 11.sp,
                                        fontFamily = FontFamily.Monospace
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // Purchase Affordability Evaluator Calculator Module
            SpendoCard(
                padding = 18.dp
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    DotMatrixText(
                        text = "Purchase Affordability Calculator",
                        color = SpendoColor.textSecondary,
                        fontSize = 11.sp
                    )
                    Text(
                        text = "Evaluates whether an upcoming discretionary purchase is safe based on your liquid balances, active commitments, and savings goals.",
                        color = SpendoColor.textSecondary,
                        fontSize = 12.sp,
                        lineHeight = 16.sp
                    )

                    // Input Field & evaluate button
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // KeyboardType.Number only asks for a numeric keyboard and does not limit
                        // what the field accepts. Any text is stored, and invalid text is caught
                        // when it is parsed at 489.
                        OutlinedTextField(
                            value = purchaseInputText,
                            onValueChange = { purchaseInputText = it },
                            modifier = Modifier.weight(1f),
                            placeholder = { Text("Enter amount...", color = SpendoColor.textSecondary) },
                            prefix = { Text("₹ ", color = SpendoColor.textPrimary, fontWeight = FontWeight.Bold) },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            singleLine = true,
                            shape = RoundedCornerShape(12.dp),
                            colors = TextFieldDefaults.colors(
                                focusedContainerColor = SpendoColor.background,
                                unfocusedContainerColor = SpendoColor.background,
                                focusedIndicatorColor = SpendoColor.textPrimary,
                                unfocusedIndicatorColor = SpendoColor.divider
                            )
                        )
                        // A clickable Box serves as the button. It has no disabled state, so each
                        // click with a positive amount calls the handler again, even for an
                        // unchanged amount.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(12.dp))
                                .background(SpendoColor.textPrimary)
                                .clickable {
                                    // The rupee value as typed. Empty or unparseable text becomes
                                    // 0.0, which, like zero and negative input, is ignored with no
                                    // feedback.
                                    val amountRupees = purchaseInputText.toDoubleOrNull() ?: 0.0
                                    if (amountRupees > 0.0) {
                                        // Converts to paise, rounded: "19.99" gives 1999, and
                                        // "0.004" gives 0 even though it passed the check above.
                                        onEvaluateAffordability(Math.round(amountRupees * 100))
                                    }
                                }
                                .padding(horizontal = 16.dp, vertical = 14.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "Evaluate",
                                color = SpendoColor.background,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily.Monospace,
                                maxLines = 1
                            )
                        }
                    }

                    // Result display
                    uiState.affordabilityResult?.let { result ->
                        val verdict = result.verdict
                        // The result card appears only while uiState.affordabilityResult is
                        // non-null, and this screen never sets it. The when has no else branch, so
                        // it must cover every verdict: a new verdict needs its own colour and icon
                        // here.
                        val (color, icon) = when (verdict) {
                            AffordabilityVerdict.AFFORDABLE -> Pair(SpendoColor.textPrimary, Icons.Outlined.CheckCircle)
                            AffordabilityVerdict.CAUTION -> Pair(SpendoColor.accentRed.copy(alpha = 0.8f), Icons.Outlined.Info)
                            AffordabilityVerdict.RISKY -> Pair(SpendoColor.accentRed, Icons.Outlined.Warning)
                        }

                        // The border takes the verdict's colour, so the whole card is tinted to
                        // match the icon.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(12.dp))
                                .background(SpendoColor.background)
                                .border(1.dp, color, RoundedCornerShape(12.dp))
                                .padding(12.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Row(
                                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Icon(
                                            icon,
                                            contentDescription = null,
                                            modifier = Modifier.size(16.dp),
                                            tint = color
                                        )
                                        // Shows the verdict's name, for example "RISKY".
                                        Text(
                                            text = result.verdict.name,
                                            color = color,
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Bold,
                                            fontFamily = FontFamily.Monospace
                                        )
                                    }
                                    // The item amount is shown from the result, not from the text
                                    // field, so it matches the amount that was evaluated even if
                                    // the field has been edited since.
                                    DotMatrixText(
                                        text = String.format(Locale.ENGLISH, "Item: ₹%,.2f", result.itemAmountPaise / 100.0),
                                        color = SpendoColor.textPrimary,
                                        fontSize = 12.sp
                                    )
                                }

                                // The explanation text comes from the result and is shown as
                                // given.
                                Text(
                                    text = result.reasonText,
                                    color = SpendoColor.textPrimary,
                                    fontSize = 12.sp,
                                    lineHeight = 16.sp
                                )

                                // The three figures come from the result as given, rounded to
                                // whole rupees, and none of them is recomputed on this screen.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    Text(
                                        text = String.format(Locale.ENGLISH, "Liquid: ₹%,.0f", result.liquidBalancePaise / 100.0),
                                        color = SpendoColor.textSecondary,
                                        fontSize = 10.sp,
                                        fontFamily = FontFamily.Monospace
                                    )
                                    Text(
                                        text = String.format(Locale.ENGLISH, "Bills: ₹%,.0f", result.upcomingBillsPaise / 100.0),
                                        color = SpendoColor.textSecondary,
                                        fontSize = 10.sp,
                                        fontFamily = FontFamily.Monospace
                                    )
                                    Text(
                                        text = String.format(Locale.ENGLISH, "Free Buffer: ₹%,.0f", result.freeDiscretionaryPaise / 100.0),
                                        color = SpendoColor.textPrimary,
                                        fontSize = 10.sp,
                                        fontFamily = FontFamily.Monospace
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // Adds 84 dp of blank space after the last card, plus the 16 dp column gap before it,
            // at the end of the scroll content.
            Spacer(modifier = Modifier.height(84.dp))
        }
    }
}
