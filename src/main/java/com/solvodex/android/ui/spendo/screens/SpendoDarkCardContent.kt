/*
 * Lays out, with Jetpack Compose, the inner bodies of two dark Spendo cards: one for today's
 * spending against a daily limit and one for monthly income. Each class is built with precomputed
 * amounts and the UI state, and has one composable entry that stacks a badge row, a headline
 * figure and a footer row in a Column. The spending card's entry is an invoke operator that takes
 * a BoxScope argument, while the income card's entry is an extension on BoxScope, so it can only
 * be called inside a Box. Neither class holds mutable state; the only remembered values are a
 * progress lambda and a fallback payday string.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarToday
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solvodex.android.ui.spendo.components.DotGridBadge
import com.solvodex.android.ui.spendo.components.DotMatrixAmount
import com.solvodex.android.ui.spendo.components.DotMatrixPattern
import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.theme.SpendoColor

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * File-private, so only code in this file can build it; rupee amounts arrive already converted, so
 * this class only formats them.
 */
private class SpendoDarkCardContent(
    private val uiState: SpendoUiState,
    private val todaySpentRupees: Double,
    private val progressFraction: Float,
    private val dailyLimitRupees: Double,
    private val remainingRupees: Double
) {
    /**
     * Makes instances callable like a function, as card(scope), and returns the Column.
     */
    @Composable
    operator fun invoke(boxScope: BoxScope) = Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
            // The streak count is put straight into the label, so 5 days reads "5 Day Streak".
            DotGridBadge(
                "${uiState.currentStreakDays} Day Streak",
                indicatorColor = SpendoColor.successGreen, containerColor = SpendoColor.darkCardContainer,
                textColor = SpendoColor.cardDarkText
            )
            DotMatrixPattern(color = SpendoColor.dotPatternDark)
        }
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            DotMatrixText("Today's Expenses", fontSize = 11.sp, color = SpendoColor.cardDarkTextSecondary)
            // "%,.2f" adds grouping and two decimals using the default locale, so 1234.5 shows as
            // "1,234.50" under an English-style locale.
            DotMatrixAmount(
                "%,.2f".format(todaySpentRupees), fontSize = 36.sp,
                color = SpendoColor.cardDarkText
            )
            DotMatrixText(
                "Locally tracked financial estimate • Not a live banking feed", fontSize = 9.sp,
                color = SpendoColor.cardDarkTextSecondary
            )
        }
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Remembered per progressFraction, so the same lambda is kept across recompositions
            // until the fraction changes, and the lambda overload of the indicator reads it when
            // drawing.
            val progress = remember(progressFraction) { { progressFraction } }
            // The bar turns red only strictly above 0.85, so a fraction of 0.9 is red and exactly
            // 0.85 stays green.
            LinearProgressIndicator(
                progress = progress, modifier = Modifier.fillMaxWidth().height(4.dp).clip(
                    RoundedCornerShape(2.dp)
                ),
                color = if (progressFraction > 0.85f) SpendoColor.accentRed else SpendoColor.successGreen,
                trackColor = SpendoColor.darkTrack
            )
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.Top) {
                // "%,.0f" rounds to whole rupees, so 1499.6 shows as "₹1,500".
                Text(
                    "Daily Limit: ₹%,.0f".format(dailyLimitRupees), color = SpendoColor.cardDarkTextSecondary,
                    fontSize = 11.sp, fontFamily = FontFamily.Monospace
                )
                Text(
                    "Remaining: ₹%,.0f".format(remainingRupees), color = SpendoColor.cardDarkText,
                    fontSize = 11.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace
                )
            }
        }
    }
}

/**
 * The income card's body: next payday and the total monthly inflow.
 */
class SpendoIncomeDarkCardContent(
    private val uiState: SpendoUiState,
    private val totalIncomePaise: Long
) {
    /**
     * As a BoxScope extension it must be called from within a Box, for example as with(card) {
     * Content() }.
     */
    @Composable
    fun BoxScope.Content() {
        Column(
            modifier = Modifier,
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // "Next Payday" reference tag
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                DotGridBadge(
                    text = "Next Payday",
                    textColor = SpendoColor.successGreen,
                    containerColor = Color(0xFF262626),
                    borderColor = SpendoColor.cardDarkText
                )

                // Falls back to the first day of next month when no income has a pay date
                val targetPayDate = uiState.incomes.firstOrNull()?.nextPayDate
                    ?: remember {
                        // Un-keyed remember computes this once while the composable stays in
                        // composition, so the text does not change if the month changes while it
                        // is shown.
                        val cal = Calendar.getInstance()
                        // Adding the month first and then setting day 1 always lands on the first
                        // of next month; from day 31, Calendar clamps to the next month's last day
                        // before day 1 is set.
                        cal.add(Calendar.MONTH, 1)
                        cal.set(Calendar.DAY_OF_MONTH, 1)
                        SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(cal.time)
                    }

                // Uppercasing uses the default locale and applies both to income pay dates and to
                // the fallback string, so "Apr" becomes "APR".
                Text(
                    text = targetPayDate.uppercase(Locale.getDefault()),
                    fontFamily = FontFamily.Monospace,
                    fontSize = 11.sp,
                    color = SpendoColor.cardDarkText,
                    fontWeight = FontWeight.Bold
                )
            }

            // Income balance
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                DotMatrixText(
                    text = "Total Monthly Inflow",
                    fontSize = 11.sp,
                    color = SpendoColor.cardDarkTextSecondary
                )
                // Dividing by 100.0 forces floating division so paise are kept, and 123456 paise
                // becomes 1234.56, shown as "₹1,234.56".
                Text(
                    text = "₹${String.format("%,.2f", totalIncomePaise / 100.0)}",
                    fontFamily = FontFamily.Monospace,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold,
                    color = SpendoColor.cardDarkText
                )
            }

            // Info snippet
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // A null contentDescription marks the icon as decorative, so accessibility
                // services skip it.
                Icon(
                    imageVector = Icons.Outlined.CalendarToday,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = SpendoColor.successGreen
                )
                Text(
                    text = "7 days remaining until tech salary disbursement.",
                    fontSize = 12.sp,
                    color = SpendoColor.textSecondary
                )
            }
        }
    }
}
