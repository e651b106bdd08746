package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarToday
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.theme.SpendoColor

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SpendoDarkCardContent(
    private val uiState: SpendoUiState,
    private val totalIncomePaise: Long
) {
    /**
     * This is a BoxScope extension, so it can only be called from inside a Box.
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
                com.solvodex.android.ui.spendo.components.DotGridBadge(
                    text = "Next Payday",
                    textColor = SpendoColor.successGreen,
                    containerColor = Color(0xFF262626),
                    borderColor = SpendoColor.cardDarkText
                )

                // Falls back to the first day of next month when no income has a pay date
                val targetPayDate = uiState.incomes.firstOrNull()?.nextPayDate
                    ?: remember {
                        // Only reached when there are no incomes or the first has no nextPayDate.
                        // The fallback date is computed once and kept across recompositions, so it
                        // won't roll over if the month changes while the card is on screen.
                        val cal = Calendar.getInstance()
                        cal.add(Calendar.MONTH, 1)
                        // Moving forward a month keeps a valid day, and setting day 1 then makes
                        // the result independent of today's day number.
                        cal.set(Calendar.DAY_OF_MONTH, 1)
                        SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(cal.time)
                    }

                // Uppercases the month abbreviation using the device locale, so casing follows
                // that language's rules.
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
                com.solvodex.android.ui.spendo.components.DotMatrixText(
                    text = "Total Monthly Inflow",
                    fontSize = 11.sp,
                    color = SpendoColor.cardDarkTextSecondary
                )
                // Paise are divided by 100 to get rupees, so 12345678 becomes "₹123,456.78".
                // Grouping and decimal marks follow the device's default locale.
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
