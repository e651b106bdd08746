/*
 * Shows one month of spending history as a Monday-first calendar grid, with the selected day's
 * commitments, expense total and transactions listed beneath it. The displayed year, 0-based month
 * and selected day are held in three remembered int states, which are shared with the month card
 * so that a tap or month change there drives every derived value here. From those states the
 * screen computes the month's half-open time range, filters the transactions into it, and builds
 * sets of days that carry spending or commitment dots. It then narrows both lists to the selected
 * day. Commitments come from the database as a flow, and transactions come from the passed UI
 * state. Month changes, whether from the card's arrows or a horizontal swipe, always reset the
 * selection to day 1 and report it through onSelectDay.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.data.db.AppDatabase
import com.solvodex.android.data.db.entity.CommitmentEntity
import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.model.SpendoTransaction
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.model.TransactionType
import com.solvodex.android.ui.spendo.theme.SpendoColor
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

// ─── Calendar History ─────────────────────────────────────────────────────────

@Composable
fun SpendoCalendarScreen(
    uiState: SpendoUiState,
    onSelectDay: (Int) -> Unit,
    onNavigateToTransactionDetail: (String) -> Unit,
    onNavigateBack: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // The database handle is looked up once per composition lifetime. Commitments start as an
    // empty list until the flow's first emission, so the first frame shows no commitment dots.
    val context = LocalContext.current
    val db = remember { AppDatabase.getInstance(context) }
    val commitments by db.commitmentDao().getAllCommitments().collectAsState(initial = emptyList())

    // Captured once when the screen first composes and passed to the card; it is not refreshed on
    // later recompositions.
    val deviceNow = remember { Calendar.getInstance() }
    // The month card reads and writes the same state objects, so they are kept beside the vars.
    val displayYearState = remember { mutableIntStateOf(deviceNow.get(Calendar.YEAR)) }
    // The month is 0-based as in Calendar, so January is 0 and December is 11.
    val displayMonth0IndexState = remember { mutableIntStateOf(deviceNow.get(Calendar.MONTH)) }
    val selectedDayOfMonthState = remember { mutableIntStateOf(deviceNow.get(Calendar.DAY_OF_MONTH)) }
    var displayYear by displayYearState
    var displayMonth0Index by displayMonth0IndexState
    var selectedDayOfMonth by selectedDayOfMonthState

    // clear() wipes every field before set(), so the result is exactly local midnight on the 1st
    // with no leftover time of day; it is recomputed only when the year or month changes.
    val firstDayOfSelectedMonth = remember(displayYear, displayMonth0Index) {
        Calendar.getInstance().apply {
            clear()
            set(displayYear, displayMonth0Index, 1, 0, 0, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }
    val monthStartEpochMs = firstDayOfSelectedMonth.timeInMillis
    // getActualMaximum accounts for leap years: February 2024 gives 29 and February 2025 gives 28.
    val numberOfDaysInSelectedMonth = firstDayOfSelectedMonth.getActualMaximum(Calendar.DAY_OF_MONTH)

    // Clamps a stored day that the displayed month cannot hold, e.g. day 31 while February 2025 is
    // shown becomes 28. The write during composition triggers a recomposition with the valid day.
    if (selectedDayOfMonth > numberOfDaysInSelectedMonth) {
        selectedDayOfMonth = numberOfDaysInSelectedMonth
    }

    // December rolls over into the next year, so December 2025 gives 1 January 2026; otherwise the
    // month simply advances within the same year.
    val firstDayOfNextMonth = remember(displayYear, displayMonth0Index) {
        Calendar.getInstance().apply {
            clear()
            if (displayMonth0Index == Calendar.DECEMBER) {
                set(displayYear + 1, Calendar.JANUARY, 1, 0, 0, 0)
            } else {
                set(displayYear, displayMonth0Index + 1, 1, 0, 0, 0)
            }
            set(Calendar.MILLISECOND, 0)
        }
    }
    // Exclusive end of the month; a timestamp exactly at next month's midnight falls outside the
    // displayed month.
    val monthEndExclusiveEpochMs = firstDayOfNextMonth.timeInMillis

    // The grid starts its weeks on Monday
    val leadingBlankCells = when (firstDayOfSelectedMonth.get(Calendar.DAY_OF_WEEK)) {
        // The count is how many cells precede the 1st in a Monday-first week, e.g. a month
        // starting on Wednesday leaves 2 blanks and one starting on Sunday leaves 6.
        Calendar.SUNDAY -> 6
        Calendar.MONDAY -> 0
        Calendar.TUESDAY -> 1
        Calendar.WEDNESDAY -> 2
        Calendar.THURSDAY -> 3
        Calendar.FRIDAY -> 4
        Calendar.SATURDAY -> 5
        else -> 0
    }

    // Pattern gives the full month name in the device locale, e.g. "March 2026"; the label below
    // upper-cases it for the header and day total.
    val monthYearLabelFormatter = remember { SimpleDateFormat("MMMM yyyy", Locale.getDefault()) }
    val displayMonthLabel = monthYearLabelFormatter
        .format(firstDayOfSelectedMonth.time)
        .uppercase(Locale.getDefault())

    // The lambda writes through the delegated vars, so it always reads the current state objects
    // even though it is remembered only against onSelectDay. Example: January 2026 steps back to
    // December 2025.
    val goPreviousMonth = remember(onSelectDay) {
        {
            if (displayMonth0Index == Calendar.JANUARY) {
                displayMonth0Index = Calendar.DECEMBER
                displayYear--
            } else {
                displayMonth0Index--
            }
            // A month change always selects day 1, both locally and in the caller, so no
            // out-of-range day is carried over.
            selectedDayOfMonth = 1
            onSelectDay(1)
        }
    }

    // Mirror of goPreviousMonth: December 2025 advances to January 2026, and any other month
    // increments within its year.
    val goNextMonth = remember(onSelectDay) {
        {
            if (displayMonth0Index == Calendar.DECEMBER) {
                displayMonth0Index = Calendar.JANUARY
                displayYear++
            } else {
                displayMonth0Index++
            }
            selectedDayOfMonth = 1
            onSelectDay(1)
        }
    }

    // Half-open range [monthStart, monthEndExclusive): a transaction at 00:00 on the 1st is
    // included, and one at 00:00 on the next month's 1st is not.
    val transactionsInDisplayedMonth = remember(uiState.transactions, monthStartEpochMs, monthEndExclusiveEpochMs) {
        uiState.transactions.filter {
            it.occurredAtEpochMs >= monthStartEpochMs &&
            it.occurredAtEpochMs < monthEndExclusiveEpochMs
        }
    }

    // linkedSetOf drops repeated days, so three purchases on the 5th still yield a single 5, kept
    // in first-seen order.
    val daysWithAtLeastOneTransaction = remember(transactionsInDisplayedMonth, displayYear, displayMonth0Index) {
        val daysWithSpending = linkedSetOf<Int>()
        // One Calendar is reused for every transaction; the loop sets its time and reads the
        // fields in local time before moving to the next item.
        val calendarForDayExtraction = Calendar.getInstance()

        transactionsInDisplayedMonth.forEach { transaction ->
            calendarForDayExtraction.timeInMillis = transaction.occurredAtEpochMs
            // Re-checks year and month in local time, so only days of the displayed month are
            // added.
            if (calendarForDayExtraction.get(Calendar.YEAR) == displayYear &&
                calendarForDayExtraction.get(Calendar.MONTH) == displayMonth0Index
            ) {
                daysWithSpending += calendarForDayExtraction.get(Calendar.DAY_OF_MONTH)
            }
        }

        daysWithSpending
    }

    // Every commitment due in the displayed month marks its day, whether or not it is paid. The
    // whole commitment list is scanned because it has no month prefilter.
    val daysWithUpcomingCommitments = remember(commitments, displayYear, displayMonth0Index) {
        val daysWithAnyCommitment = linkedSetOf<Int>()
        val calendarForDayExtraction = Calendar.getInstance()

        commitments.forEach { commitment ->
            calendarForDayExtraction.timeInMillis = commitment.dueAtEpochMs
            if (calendarForDayExtraction.get(Calendar.YEAR) == displayYear &&
                calendarForDayExtraction.get(Calendar.MONTH) == displayMonth0Index
            ) {
                daysWithAnyCommitment += calendarForDayExtraction.get(Calendar.DAY_OF_MONTH)
            }
        }

        daysWithAnyCommitment
    }

    // Keyed on the selected day as well as the month, so tapping another day refilters only this
    // list and leaves the month-level sets untouched.
    val transactionsForSelectedDay = remember(
        transactionsInDisplayedMonth,
        selectedDayOfMonth,
        displayYear,
        displayMonth0Index
    ) {
        // Like the day sets above, the filter mutates one shared Calendar per element; this relies
        // on filter visiting items one at a time.
        val calendarForDayExtraction = Calendar.getInstance()
        transactionsInDisplayedMonth.filter { transaction ->
            calendarForDayExtraction.timeInMillis = transaction.occurredAtEpochMs
            calendarForDayExtraction.get(Calendar.YEAR) == displayYear &&
            calendarForDayExtraction.get(Calendar.MONTH) == displayMonth0Index &&
            calendarForDayExtraction.get(Calendar.DAY_OF_MONTH) == selectedDayOfMonth
        }
    }

    // Same day match as for transactions, but applied to the full commitment list.
    val commitmentsForSelectedDay = remember(commitments, selectedDayOfMonth, displayYear, displayMonth0Index) {
        val calendarForDayExtraction = Calendar.getInstance()
        commitments.filter { commitment ->
            calendarForDayExtraction.timeInMillis = commitment.dueAtEpochMs
            calendarForDayExtraction.get(Calendar.YEAR) == displayYear &&
            calendarForDayExtraction.get(Calendar.MONTH) == displayMonth0Index &&
            calendarForDayExtraction.get(Calendar.DAY_OF_MONTH) == selectedDayOfMonth
        }
    }

    // Only EXPENSE transactions count toward the total, and sumOf gives 0L for a day with none.
    // Example: expenses of 15000 and 2550 paise total 17550.
    val totalExpenseForSelectedDayInPaise = transactionsForSelectedDay
        .filter { it.type == TransactionType.EXPENSE }
        .sumOf { it.amountPaise }

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(SpendoColor.background)
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Items appear in this fixed order: header, month card, the optional commitments card, day
        // total, then either the empty message or the transaction rows, and finally the legend.
        item {
            SpendoCalendarHeader(
                onNavigateBack = onNavigateBack
            )(this)
        }

        item {
            SpendoMonthSwipeContainer(
                onSwipeToPreviousMonth = goPreviousMonth,
                onSwipeToNextMonth = goNextMonth
            ) {
                // The card writes the tapped day into selectedDayOfMonthState before calling
                // onSelectDay.
                SpendoCalendarCardItem(
                    displayMonth = displayMonthLabel,
                    navigatePrevMonth = goPreviousMonth,
                    navigateNextMonth = goNextMonth,
                    totalWeeks = (leadingBlankCells + numberOfDaysInSelectedMonth + 6) / 7,
                    startingEmptyDays = leadingBlankCells,
                    daysInMonth = numberOfDaysInSelectedMonth,
                    deviceNow = deviceNow,
                    selectedDay = selectedDayOfMonthState,
                    selectedYear = displayYearState,
                    selectedMonth = displayMonth0IndexState,
                    daysWithSpend = daysWithAtLeastOneTransaction,
                    daysWithCommitments = daysWithUpcomingCommitments,
                    onSelectDay = onSelectDay
                )(this)
            }
        }

        // The commitments card is left out entirely for a day with none, so no empty card is
        // shown.
        if (commitmentsForSelectedDay.isNotEmpty()) {
            item {
                SpendoDayCommitments(commitments = commitmentsForSelectedDay)
            }
        }

        item {
            SpendoDayTotal(
                totalExpenseForSelectedDayInPaise = totalExpenseForSelectedDayInPaise,
                monthLabelUppercase = displayMonthLabel,
                selectedDayOfMonth = selectedDayOfMonth
            )
        }

        // The empty message appears only when both lists are empty. A day with commitments but no
        // transactions shows the commitments card and the zero total, with no rows.
        if (transactionsForSelectedDay.isEmpty() && commitmentsForSelectedDay.isEmpty()) {
            item {
                SpendoEmptyDay(
                    monthFormatter = monthYearLabelFormatter,
                    firstDayOfDisplayedMonth = firstDayOfSelectedMonth,
                    selectedDay = selectedDayOfMonth
                )
            }
        } else {
            // Rows are keyed by transaction id; LazyColumn requires these keys to be unique within
            // the list.
            items(
                transactionsForSelectedDay.size,
                key = { transactionsForSelectedDay[it].id }
            ) { index ->
                CalendarTransactionRow(transactionsForSelectedDay, index, onNavigateToTransactionDetail)
            }
        }

        item {
            SpendoCalendarFooter()
        }
    }
}

/**
 * Wraps the month card. A horizontal swipe of more than 80 px moves one month: to the right for
 * the previous month, to the left for the next. Taps still reach the day cells.
 */
@Composable
private fun SpendoMonthSwipeContainer(
    onSwipeToPreviousMonth: () -> Unit,
    onSwipeToNextMonth: () -> Unit,
    content: @Composable () -> Unit
) {
    // The swipe threshold is in raw pixels, not dp, so the physical distance needed varies with
    // screen density. Example: a net drag of +120 px goes back a month, while +50 px does nothing.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .pointerInput(onSwipeToPreviousMonth, onSwipeToNextMonth) {
                // The drag is summed over one gesture and judged when the finger lifts.
                var totalDrag = 0f
                // pointerInput is keyed on both callbacks, so the detector restarts if either
                // lambda changes. Because both are remembered against onSelectDay, that normally
                // happens only when onSelectDay itself changes.
                detectHorizontalDragGestures(
                    onDragStart = { totalDrag = 0f },
                    onDragEnd = {
                        if (totalDrag > 80f) onSwipeToPreviousMonth()
                        else if (totalDrag < -80f) onSwipeToNextMonth()
                    },
                    onHorizontalDrag = { _, dragAmount -> totalDrag += dragAmount }
                )
            }
    ) {
        content()
    }
}

/**
 * The commitments due on the selected day, each with its amount; paid ones are marked.
 */
@Composable
private fun SpendoDayCommitments(commitments: List<CommitmentEntity>) {
    SpendoCard(modifier = Modifier.fillMaxWidth()) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            DotMatrixText(text = "Commitments due", fontSize = 11.sp, color = SpendoColor.textSecondary)
            // Rows follow the list's own order; no sorting is applied here.
            commitments.forEach { commitment ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = commitment.title,
                        color = SpendoColor.textPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // Locale.ENGLISH fixes the separators whatever the device locale. Example:
                    // 1234567 paise shows "₹12,345.67", and a paid commitment shows "₹12,345.67 •
                    // PAID" in green.
                    Text(
                        text = String.format(Locale.ENGLISH, "₹%,.2f", commitment.amountPaise / 100.0) +
                            if (commitment.isPaid) " • PAID" else "",
                        color = if (commitment.isPaid) SpendoColor.successGreen else SpendoColor.textPrimary,
                        fontSize = 13.sp,
                        fontFamily = FontFamily.Monospace
                    )
                }
            }
        }
    }
}

/**
 * The selected day and its expense total; the total arrives in paise and is shown in rupees.
 */
@Composable
private fun SpendoDayTotal(
    totalExpenseForSelectedDayInPaise: Long,
    monthLabelUppercase: String,
    selectedDayOfMonth: Int
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With "MARCH 2026" as the label, day 14 reads "14 MARCH 2026".
        DotMatrixText(text = "$selectedDayOfMonth $monthLabelUppercase", fontSize = 11.sp, color = SpendoColor.textSecondary)
        // The amount is divided by 100.0 and printed with two decimals and grouping, so 150050
        // paise reads "Spent ₹1,500.50".
        Text(
            text = "Spent " + String.format(Locale.ENGLISH, "₹%,.2f", totalExpenseForSelectedDayInPaise / 100.0),
            color = SpendoColor.textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace
        )
    }
}

/**
 * Shown when the selected day has neither transactions nor commitments.
 */
@Composable
private fun SpendoEmptyDay(
    monthFormatter: SimpleDateFormat,
    firstDayOfDisplayedMonth: Calendar,
    selectedDay: Int
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp),
        contentAlignment = Alignment.Center
    ) {
        // The formatter gives "March 2026", so day 14 reads "Nothing recorded on 14 March 2026".
        Text(
            text = "Nothing recorded on $selectedDay ${monthFormatter.format(firstDayOfDisplayedMonth.time)}",
            color = SpendoColor.textMuted,
            fontSize = 13.sp
        )
    }
}

/**
 * Legend for the grid's dots: red for a day with spending, grey for a day with a commitment.
 */
@Composable
private fun SpendoCalendarFooter() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 24.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each pair gives a dot colour and its label, destructured in the loop; adding a pair adds
        // another legend entry.
        listOf(SpendoColor.accentRed to "Spending", SpendoColor.textSecondary to "Commitment").forEach { (dotColor, label) ->
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(modifier = Modifier.size(6.dp).clip(CircleShape).background(dotColor))
                DotMatrixText(text = label, fontSize = 10.sp, color = SpendoColor.textMuted)
            }
        }
    }
}
