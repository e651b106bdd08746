/*
 * Shows the banks as a horizontal row of tappable chips and highlights the one whose id matches
 * the selected id. Each chip's handler comes from SelectBankAction, which writes the bank's id and
 * suffixed label into the two shared state holders. Because the row reads the id state, it
 * recomposes and the highlight follows the tap. The name state is only written here and never
 * drives the highlight.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solvodex.android.ui.spendo.model.SpendoBank
import com.solvodex.android.ui.spendo.theme.SpendoColors

@Composable
internal fun BankChipsRowContent(
    banks: List<SpendoBank>,
    colors: SpendoColors,
    selectedBankIdDelegate: MutableState<String?>,
    selectedBankNameDelegate: MutableState<String>
) {
    LazyRow {
        items(banks.size) { i ->
            val bank     = banks[i]
            val selectedBankId = selectedBankIdDelegate.value
            val label = bank.displayNameWithSuffix
            // Selection is decided by id alone, so a null or unmatched selected id leaves no chip
            // highlighted.
            val selected = bank.id == selectedBankId
            val onSelectBank = SelectBankAction(
                bank = bank,
                label = label,
                selectedBankIdDelegate = selectedBankIdDelegate,
                selectedBankNameDelegate = selectedBankNameDelegate
            )

            // A selected chip inverts its colours: its fill and border use the primary text
            // colour, and its text is bold in the background colour.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(if (selected) colors.textPrimary else colors.surface)
                    .border(
                        1.dp,
                        if (selected) colors.textPrimary else colors.divider,
                        RoundedCornerShape(6.dp)
                    )
                    .clickable(onClick = onSelectBank)
                    .padding(horizontal = 10.dp, vertical = 5.dp)
            ) {
                Text(
                    label,
                    color      = if (selected) colors.background else colors.textPrimary,
                    fontSize   = 11.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                )
            }
        }
    }
}
