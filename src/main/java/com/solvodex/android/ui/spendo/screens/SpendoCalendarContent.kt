/*
 * Draws a one-month calendar: a header with previous and next buttons around the month label, a
 * Monday-first weekday row, and a grid of tappable day cells. The caller supplies the layout
 * numbers (week count, leading blanks, days in month) and the sets of days with spend or
 * commitments; this code only renders them. Selection lives in caller-owned MutableIntState
 * holders. A tap writes selectedDay and then calls onSelectDay, while the year and month holders
 * are only read to find the device's today.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.theme.SpendoColor
import java.util.Calendar

/**
 * The grid draws exactly totalWeeks * 7 cells, so totalWeeks must cover startingEmptyDays +
 * daysInMonth or the last days get no cell. selectedMonth is compared with Calendar.MONTH, which
 * is zero-based, so it must use the same scale.
 */
internal class SpendoCalendarContent(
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

    /**
     * Content is an extension on BoxScope, so it can only be called from inside a Box's content
     * lambda. It reads the MutableIntState values while composing, so changes to them recompose
     * the grid.
     */
    @Composable
    fun BoxScope.Content() {
        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Row(
                modifier              = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment     = Alignment.CenterVertically,
            ) {
                // The buttons only run the caller's callbacks; displayMonth and the layout numbers
                // change only when the caller builds this class again with new values.
                IconButton(onClick = navigatePrevMonth, modifier = Modifier.size(36.dp)) {
                    Icon(imageVector = Icons.Default.ChevronLeft, contentDescription = "Previous month")
                }
                Text(
                    text          = displayMonth,
                    color         = SpendoColor.textPrimary,
                    fontSize      = 14.sp,
                    fontWeight    = FontWeight.Bold,
                    fontFamily    = FontFamily.Monospace,
                    letterSpacing = 1.sp,
                )
                IconButton(onClick = navigateNextMonth, modifier = Modifier.size(36.dp)) {
                    Icon(imageVector = Icons.Default.ChevronRight, contentDescription = "Next month")
                }
            }
            Row(
                modifier              = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment     = Alignment.Top,
            ) {
                // Labels are fixed in Monday-first order, so startingEmptyDays must count blanks
                // before the first day from Monday. Each label has weight 1f to line up with the
                // day cells below.
                listOf("M", "T", "W", "T", "F", "S", "S").forEach { day ->
                    Text(
                        text       = day,
                        modifier   = Modifier.weight(1f),
                        color      = SpendoColor.textMuted,
                        fontSize   = 11.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace,
                        textAlign  = TextAlign.Center,
                    )
                }
            }
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                repeat(totalWeeks) { week ->
                    Row(
                        modifier              = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceAround,
                        verticalAlignment     = Alignment.Top,
                    ) {
                        repeat(7) { dow ->
                            // Cells before the first day of the month stay empty
                            val cell   = week * 7 + dow
                            // Cell index maps to a day by subtracting the leading blanks. With
                            // startingEmptyDays = 2, week 0 dow 0 gives cell 0 and day -1 (blank),
                            // dow 2 gives day 1, and week 4 dow 6 gives cell 34 and day 33, which
                            // is blank in a 31-day month.
                            val dayNum = cell - startingEmptyDays + 1
                            // The Box is drawn even for blank cells, so every column keeps equal
                            // width and the weekday labels stay aligned; aspectRatio keeps each
                            // cell square.
                            Box(modifier = Modifier.weight(1f).aspectRatio(1f), contentAlignment = Alignment.Center) {
                                if (dayNum in 1..daysInMonth) {
                                    val isSelected  = selectedDay.intValue == dayNum
                                    // Today is marked only when the selected year and month
                                    // holders match the device clock, so the mark depends on those
                                    // holders tracking the month on screen.
                                    val isRealToday = selectedYear.intValue  == deviceNow.get(Calendar.YEAR)  &&
                                                      selectedMonth.intValue == deviceNow.get(Calendar.MONTH) &&
                                                      dayNum                 == deviceNow.get(Calendar.DAY_OF_MONTH)
                                    val hasSpend       = dayNum in daysWithSpend
                                    val hasCommitments = dayNum in daysWithCommitments
                                    // The lambda is remembered per dayNum and onSelectDay, so
                                    // recomposition reuses it until the callback changes.
                                    // selectedDay is set before onSelectDay runs, so the callback
                                    // already sees the new selection.
                                    val onClick = remember(dayNum, onSelectDay) { 
                                        { 
                                            selectedDay.intValue = dayNum
                                            onSelectDay(dayNum) 
                                        } 
                                    }
                                    // Selection takes priority: a cell that is both selected and
                                    // today gets the selected fill, not the today fill.
                                    val background = when {
                                        isSelected  -> SpendoColor.textPrimary
                                        isRealToday -> SpendoColor.surfaceVariant
                                        else        -> Color.Transparent
                                    }
                                    Column(
                                        modifier            = Modifier.size(36.dp).clip(CircleShape).background(background).clickable(onClick = onClick),
                                        horizontalAlignment = Alignment.CenterHorizontally,
                                        verticalArrangement = Arrangement.Center,
                                    ) {
                                        // On the selected fill the number switches to the
                                        // background colour for contrast. Both today and the
                                        // selected day are bold.
                                        Text(
                                            text       = dayNum.toString(),
                                            color      = if (isSelected) SpendoColor.background else SpendoColor.textPrimary,
                                            fontSize   = 13.sp,
                                            fontWeight = if (isRealToday || isSelected) FontWeight.Bold else FontWeight.Normal,
                                        )
                                        // The selected cell shows no dots. Otherwise a day can
                                        // show up to two dots: a red spend dot first, then a
                                        // commitments dot.
                                        if (!isSelected && (hasSpend || hasCommitments)) {
                                            Row(
                                                horizontalArrangement = Arrangement.spacedBy(2.dp),
                                                verticalAlignment     = Alignment.CenterVertically,
                                            ) {
                                                if (hasSpend) {
                                                    Box(modifier = Modifier.size(4.dp).clip(CircleShape).background(SpendoColor.accentRed))
                                                }
                                                if (hasCommitments) {
                                                    Box(modifier = Modifier.size(4.dp).clip(CircleShape).background(SpendoColor.textSecondary))
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
