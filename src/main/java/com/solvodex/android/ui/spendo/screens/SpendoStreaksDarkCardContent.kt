/*
 * Renders the body of the dark streak card: a header badge with a best-streak label, the current
 * streak count, a caption, and a Monday-to-Sunday row of seven circles. The class takes the UI
 * state and an expense flag at construction and is called like a composable through invoke. Every
 * number shown comes from uiState.currentStreakDays, and the expense flag only affects the best
 * label. Nothing is kept between recompositions.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solvodex.android.ui.spendo.components.DotGridBadge
import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.theme.SpendoColor

internal class SpendoStreaksDarkCardContent(
  private val uiState: SpendoUiState,
  private val hasAnyExpense: Boolean,
) {
  @Composable
  operator fun invoke(cardScope: BoxScope) {
    // Caps the streak at the seven slots in the week row, so 10 days gives 7 and 3 gives 3. A zero
    // or negative count leaves every circle unfilled.
    val weekActiveDaysCount = (uiState.currentStreakDays).coerceAtMost(7)

    Column(
      verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
      Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
      ) {
        DotGridBadge(
          text = "Current Streak Active",
          indicatorColor = SpendoColor.successGreen,
          containerColor = SpendoColor.darkCardContainer,
          textColor = SpendoColor.cardDarkText,
        )
        // The best value is the current streak, raised to at least 1 when any expense exists. It
        // is not a stored record: a streak of 0 shows "BEST: 1 DAYS" with an expense and "BEST: 0
        // DAYS" without one.
        Text(
          "BEST: ${maxOf(uiState.currentStreakDays, if (hasAnyExpense) 1 else 0)} DAYS",
          color = SpendoColor.cardDarkText,
          fontSize = 11.sp,
          fontWeight = FontWeight.Bold,
          fontFamily = FontFamily.Monospace,
        )
      }

      Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
      ) {
        DotMatrixText(
          "Consecutive Safe Days",
          fontSize = 11.sp,
          color = SpendoColor.cardDarkTextSecondary,
        )
        // Shows the uncapped streak, so 10 days reads "10 DAYS" while the week row fills all seven
        // circles.
        Text(
          "${uiState.currentStreakDays} DAYS",
          color = SpendoColor.cardDarkText,
          fontSize = 36.sp,
          fontWeight = FontWeight.Bold,
          fontFamily = FontFamily.Monospace,
        )
      }

      Text(
        "Every day within your daily ceiling compounds into greater financial peace.",
        color = SpendoColor.cardDarkTextSecondary,
        fontSize = 13.sp,
      )

      Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
      ) {
        val weekdays = listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")
        // Marks the first N slots from Monday onward, not real calendar days. A count of 3 fills
        // Mon, Tue and Wed whatever today is.
        val isSuccessList = List(7) { it < weekActiveDaysCount }

        // The index matches each weekday label with its entry in isSuccessList, and both lists
        // hold seven entries.
        weekdays.forEachIndexed { index, day ->
          val success = isSuccessList[index]

          Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
          ) {
            // A filled day becomes a green circle, and any other day shows the dark track color.
            Box(
              modifier = Modifier
                .size(24.dp)
                .clip(CircleShape)
                .background(if (success) SpendoColor.successGreen else SpendoColor.darkTrack),
              contentAlignment = Alignment.Center,
            ) {
              if (success) {
                // With a null contentDescription, accessibility services skip the icon. The check
                // is only decorative, and the day label below it names the day.
                Icon(
                  imageVector = Icons.Outlined.Check,
                  contentDescription = null,
                  modifier = Modifier.size(14.dp),
                  tint = Color.Black,
                )
              }
            }
            Text(
              day,
              color = SpendoColor.cardDarkTextSecondary,
              fontSize = 10.sp,
              fontFamily = FontFamily.Monospace,
            )
          }
        }
      }
    }
  }
}
