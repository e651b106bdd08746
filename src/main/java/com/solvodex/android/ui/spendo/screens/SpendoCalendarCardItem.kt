/*
 * Builds a SpendoCalendarContent from the month navigation callbacks, grid sizing values,
 * marked-day sets and selection state, then shows it inside a SpendoCard with 16dp rounded
 * corners. The three MutableIntState values are passed on as the same objects, so the calendar's
 * writes reach whoever created this item.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.dp

import com.solvodex.android.ui.spendo.components.SpendoCard

import java.util.Calendar

/**
 * Forwards every value unchanged and in the same order to SpendoCalendarContent, so a new
 * parameter has to be added in both places.
 */
internal class SpendoCalendarCardItem(
    private val navigatePrevMonth: () -> Unit,
    private val displayMonth: String,
    private val navigateNextMonth: () -> Unit,
    private val totalWeeks: Int,
    private val startingEmptyDays: Int,
    private val daysInMonth: Int,
    private val deviceNow: Calendar,
    private val daysWithSpend: Set<Int>,
    private val daysWithCommitments: Set<Int>,
    private val onSelectDay: (Int) -> Unit,
    private val selectedDay: MutableIntState,
    private val selectedYear: MutableIntState,
    private val selectedMonth: MutableIntState,
) {

    @Composable
    operator fun invoke(item: LazyItemScope) {
        // A new content object is built on each run of invoke, with no remember, so it always
        // carries the values this item was built with.
        val calendarContent = SpendoCalendarContent(
            navigatePrevMonth,
            displayMonth,
            navigateNextMonth,
            totalWeeks,
            startingEmptyDays,
            daysInMonth,
            deviceNow,
            daysWithSpend,
            daysWithCommitments,
            onSelectDay,
            selectedDay,
            selectedYear,
            selectedMonth,
        )
        // with makes calendarContent the receiver, so Content() resolves on that instance inside
        // the card's content slot.
        SpendoCard(
            shape = RoundedCornerShape(16.dp),
            content = { with(calendarContent) { Content() } },
        )
    }
}
