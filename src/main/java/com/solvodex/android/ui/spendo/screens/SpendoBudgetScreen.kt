/*
 * Renders a budget screen from a SpendoUiState snapshot. It shows a dark card comparing today's
 * spend with the daily limit, a light card comparing the month's spend with the monthly limit, a
 * per-category breakdown of expense transactions, and a button that opens an edit dialog. Amounts
 * arrive in paise as Long and are divided by 100.0 into rupee Doubles for display. The only local
 * state is the dialog flag and the dialog's two text fields. New limits leave only through
 * onUpdateLimits, converted back to paise, and the screen's figures change only when the caller
 * passes a new uiState.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.components.DotMatrixAmount
import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoDarkCard
import com.solvodex.android.ui.spendo.components.SpendoPrimaryButton
import com.solvodex.android.ui.spendo.components.SpendoTextField
import com.solvodex.android.ui.spendo.components.SpendoTopBar
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.model.TransactionType
import com.solvodex.android.ui.spendo.theme.SpendoColor
import com.solvodex.android.util.CurrencyFormatter

/**
 * The caller owns the limits and spending totals. onUpdateLimits receives the daily limit first
 * and the monthly limit second, both in paise.
 */
@Composable
fun SpendoBudgetScreen(
    uiState: SpendoUiState,
    onUpdateLimits: (Long, Long) -> Unit,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Converts paise to rupees, so 50000 paise becomes 500.0; the ratios and formatting below all
    // work on these Doubles.
    val dailyLimitRs = uiState.dailyLimitPaise / 100.0
    val todaySpentRs = uiState.todaySpentPaise / 100.0
    // Spent over limit, clamped to 0..1 so overspending fills the bar and stops at 100%. A limit
    // of zero or below yields 0f instead of dividing by zero. Example: 42500 of 50000 paise gives
    // 425.0 / 500.0 = 0.85.
    val dailyProgress = if (dailyLimitRs > 0) {
        (todaySpentRs / dailyLimitRs).coerceIn(0.0, 1.0).toFloat()
    } else 0f
    // Floored at zero, so overspending shows Remaining ₹0 instead of a negative amount.
    val dailyRemaining = (dailyLimitRs - todaySpentRs).coerceAtLeast(0.0)

    // Same conversion, clamping and zero-limit guard as the daily figures, applied to the month
    // totals.
    val monthlyLimitRs = uiState.monthlyLimitPaise / 100.0
    val monthSpentRs = uiState.monthSpentPaise / 100.0
    val monthlyProgress = if (monthlyLimitRs > 0) {
        (monthSpentRs / monthlyLimitRs).coerceIn(0.0, 1.0).toFloat()
    } else 0f
    val monthlyRemaining = (monthlyLimitRs - monthSpentRs).coerceAtLeast(0.0)

    // Survives recomposition but not leaving the composition; it only decides whether the dialog
    // block at the end is composed.
    var showEditDialog by remember { mutableStateOf(false) }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(SpendoColor.background)
    ) {
        SpendoTopBar(
            title = "Budget Management",
            subtitle = "LIMITS & CEILINGS",
            onNavigateBack = onNavigateBack
        )

        // Only this inner column scrolls, so the top bar stays fixed while the cards, button and
        // trailing spacer move.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // DAILY BUDGET CARD
            SpendoDarkCard {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        DotMatrixText(
                            text = "Daily Allowance",
                            fontSize = 11.sp,
                            color = SpendoColor.cardDarkTextSecondary
                        )
                        // toInt truncates, so a ratio of 0.999 reads 99% and only a clamped 1.0
                        // reads 100%.
                        Text(
                            text = "${(dailyProgress * 100).toInt()}% USED",
                            color = SpendoColor.cardDarkText,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Monospace
                        )
                    }

                    // String.format uses the default locale, so in an English locale 1234.5 shows
                    // as 1,234.50, with a grouping comma and two decimals.
                    DotMatrixAmount(
                        amountText = String.format("%,.2f", todaySpentRs),
                        fontSize = 32.sp,
                        color = SpendoColor.cardDarkText
                    )

                    // Turns red only above 0.85, so a ratio of exactly 0.85 (85% USED) still uses
                    // the normal text colour.
                    LinearProgressIndicator(
                        progress = { dailyProgress },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(4.dp)
                            .clip(RoundedCornerShape(2.dp)),
                        color = if (dailyProgress > 0.85f) SpendoColor.accentRed else SpendoColor.cardDarkText,
                        trackColor = SpendoColor.darkTrack
                    )

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // %,.0f rounds to whole rupees, so a limit of 499.50 displays as ₹500
                        // while the bar uses the exact value.
                        Text(
                            text = String.format("Ceiling: ₹%,.0f", dailyLimitRs),
                            color = SpendoColor.cardDarkTextSecondary,
                            fontSize = 11.sp,
                            fontFamily = FontFamily.Monospace
                        )
                        // Uses the floored remaining and the same whole-rupee rounding, so 0.40
                        // left also displays as ₹0.
                        Text(
                            text = String.format("Remaining: ₹%,.0f", dailyRemaining),
                            color = SpendoColor.cardDarkText,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Monospace
                        )
                    }
                }
            }

            // MONTHLY BUDGET CARD
            SpendoCard(padding = 18.dp) {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        DotMatrixText(
                            text = "Monthly Spending Pool",
                            fontSize = 11.sp,
                            color = SpendoColor.textSecondary
                        )
                        Text(
                            text = "${(monthlyProgress * 100).toInt()}% USED",
                            color = SpendoColor.textPrimary,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Monospace
                        )
                    }

                    DotMatrixAmount(
                        amountText = String.format("%,.2f", monthSpentRs),
                        fontSize = 28.sp,
                        color = SpendoColor.textPrimary
                    )

                    // Unlike the daily bar, this one keeps the same colour at every fill level.
                    LinearProgressIndicator(
                        progress = { monthlyProgress },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(4.dp)
                            .clip(RoundedCornerShape(2.dp)),
                        color = SpendoColor.textPrimary,
                        trackColor = SpendoColor.surfaceVariant
                    )

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Formatted like the daily ceiling: whole rupees, rounded, with locale
                        // grouping.
                        Text(
                            text = String.format("Total Pool: ₹%,.0f", monthlyLimitRs),
                            color = SpendoColor.textSecondary,
                            fontSize = 12.sp,
                            fontFamily = FontFamily.Monospace
                        )
                        Text(
                            text = String.format("Remaining: ₹%,.0f", monthlyRemaining),
                            color = SpendoColor.textPrimary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Monospace
                        )
                    }
                }
            }

            // BUCKET/CATEGORIES BREAKDOWN
            SpendoCard(padding = 18.dp) {
                Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                    DotMatrixText(
                        text = "Category Expenses",
                        fontSize = 11.sp,
                        color = SpendoColor.textSecondary
                    )

                    // Sums every EXPENSE transaction in uiState.transactions per category, with no
                    // date filter here, then converts each paise sum to rupees and orders the
                    // largest first. Example: Food 30000 + 10000 paise and Travel 10000 paise give
                    // [(Food, 400.0), (Travel, 100.0)].
                    val categorySpending = uiState.transactions
                        .filter { it.type == TransactionType.EXPENSE }
                        .groupBy { it.category }
                        .mapValues { entry -> entry.value.sumOf { it.amountPaise } / 100.0 }
                        .toList()
                        .sortedByDescending { it.second }

                    // The shares below are fractions of total expenses, not of any limit, so the
                    // bars show relative weight: in the example above Food gets 80% and Travel
                    // 20%.
                    val totalSpendValue = categorySpending.sumOf { it.second }

                    // Empty only when no transaction is an expense; a category whose amounts sum
                    // to zero still gets a row.
                    if (categorySpending.isEmpty()) {
                        Text(
                            text = "No category expenses recorded yet. Actual expenses will appear here automatically.",
                            color = SpendoColor.textSecondary,
                            fontSize = 12.sp
                        )
                    } else {
                        // The totalSpendValue check covers the case where every expense sums to
                        // zero, which would otherwise divide by zero. Truncated percentages can
                        // add up to less than 100: three equal categories show 33% each.
                        categorySpending.forEach { (category, currentVal) ->
                            val progress = if (totalSpendValue > 0) {
                                (currentVal / totalSpendValue).coerceIn(0.0, 1.0).toFloat()
                            } else 0f
                            val percentage = (progress * 100).toInt()

                            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // weight(1f) gives the name whatever width the amount text
                                    // leaves, and the name ellipsizes on one line while the amount
                                    // never wraps.
                                    Text(
                                        text = category,
                                        color = SpendoColor.textPrimary,
                                        style = MaterialTheme.typography.bodyMedium,
                                        fontWeight = FontWeight.SemiBold,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                        modifier = Modifier.weight(1f)
                                    )
                                    // %% emits a literal percent sign. Unlike the whole-rupee
                                    // ceilings above, the amount keeps two decimals.
                                    Text(
                                        text = String.format("₹%,.2f (%d%%)", currentVal, percentage),
                                        color = SpendoColor.textSecondary,
                                        fontSize = 11.sp,
                                        fontFamily = FontFamily.Monospace,
                                        softWrap = false,
                                        maxLines = 1
                                    )
                                }
                                LinearProgressIndicator(
                                    progress = { progress },
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(3.dp)
                                        .clip(RoundedCornerShape(1.5.dp)),
                                    color = SpendoColor.textPrimary,
                                    trackColor = SpendoColor.surfaceVariant
                                )
                            }
                        }
                    }
                }
            }

            // Only sets the flag; the dialog seeds its fields from uiState when it is composed.
            SpendoPrimaryButton(
                text = "Edit Budget Ceilings",
                onClick = { showEditDialog = true },
                modifier = Modifier.fillMaxWidth()
            )

            // Adds 84dp of empty space after the button at the end of the scrolling column.
            Spacer(Modifier.height(84.dp))
        }
    }

    if (showEditDialog) {
        // This state is remembered inside the if, so it is discarded when the dialog closes and
        // re-seeded from the current limits on each opening, paise kept, so a 1234.56 limit shows
        // "1234.56" and a 1234.00 limit "1234".
        var dailyStr by remember { mutableStateOf(CurrencyFormatter.formatPaiseForInput(uiState.dailyLimitPaise)) }
        // remember has no keys, so later uiState changes do not refresh either field while the
        // dialog stays open.
        var monthlyStr by remember { mutableStateOf(CurrencyFormatter.formatPaiseForInput(uiState.monthlyLimitPaise)) }

        // Save parses each field as a Double, multiplies by 100 and rounds to a Long, so
        // "1234.567" becomes 123457 paise, while "1,234" fails to parse and keeps the old limit.
        // Both limits are always sent even if only one changed, and zero or negative input is
        // passed on as typed. Tapping outside or pressing Back behaves like Cancel: nothing is
        // sent.
        AlertDialog(
            onDismissRequest = { showEditDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        // Text that does not parse, such as a cleared field, keeps that limit.
                        val dailyLimitPaise = Math.round((dailyStr.toDoubleOrNull() ?: dailyLimitRs) * 100)
                        val monthlyLimitPaise = Math.round((monthlyStr.toDoubleOrNull() ?: monthlyLimitRs) * 100)
                        onUpdateLimits(dailyLimitPaise, monthlyLimitPaise)
                        showEditDialog = false
                    }
                ) {
                    // The only path that calls onUpdateLimits; Cancel and dismissal just clear the
                    // flag.
                    Text("Save Limits", color = SpendoColor.accentRed)
                }
            },
            dismissButton = {
                TextButton(onClick = { showEditDialog = false }) {
                    Text("Cancel", color = SpendoColor.textSecondary)
                }
            },
            title = {
                Text("Edit Budgets", color = SpendoColor.textPrimary)
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // KeyboardType.Number only chooses the keyboard layout. The field still
                    // accepts any text, and the parse fallback on save handles what does not
                    // parse.
                    SpendoTextField(
                        value = dailyStr,
                        onValueChange = { dailyStr = it },
                        label = "Daily Limit in ₹",
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number
                        )
                    )
                    // Writes only monthlyStr. Each field has its own state, so editing one never
                    // alters the other's text.
                    SpendoTextField(
                        value = monthlyStr,
                        onValueChange = { monthlyStr = it },
                        label = "Monthly Limit in ₹",
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number
                        )
                    )
                }
            },
            shape = RoundedCornerShape(20.dp),
            containerColor = SpendoColor.surface
        )
    }
}
