package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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

/**
 * Renders precomputed rupee values and a progress fraction. Nothing is calculated here beyond
 * formatting and choosing a colour.
 */
private class SpendoDarkCardContent(
    private val uiState: SpendoUiState,
    private val todaySpentRupees: Double,
    private val progressFraction: Float,
    private val dailyLimitRupees: Double,
    private val remainingRupees: Double
) {
    @Composable
    operator fun invoke(boxScope: BoxScope) = Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
            DotGridBadge(
                "${uiState.currentStreakDays} Day Streak",
                indicatorColor = SpendoColor.successGreen, containerColor = SpendoColor.darkCardContainer,
                textColor = SpendoColor.cardDarkText
            )
            DotMatrixPattern(color = SpendoColor.dotPatternDark)
        }
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            DotMatrixText("Today's Expenses", fontSize = 11.sp, color = SpendoColor.cardDarkTextSecondary)
            // Uses the default locale with two decimals and grouping, e.g. 12345.6 shows as
            // "12,345.60" in an English locale.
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
            // The indicator takes a lambda. Keying remember on the fraction keeps the same lambda
            // across recompositions and swaps it only when the value changes.
            val progress = remember(progressFraction) { { progressFraction } }
            LinearProgressIndicator(
                progress = progress, modifier = Modifier.fillMaxWidth().height(4.dp).clip(
                    RoundedCornerShape(2.dp)
                ),
                color = if (progressFraction > 0.85f) SpendoColor.accentRed else SpendoColor.successGreen,
                trackColor = SpendoColor.darkTrack
            )
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.Top) {
                // Rounds to whole rupees with grouping, e.g. 1499.5 shows as "₹1,500".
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
