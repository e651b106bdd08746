/*
 * Renders one clickable, rounded chip per bank as a LazyListScope content builder, so an instance
 * can be passed wherever a lazy list expects its item lambda. The two MutableState holders are
 * shared with the caller. Tapping a chip writes that bank's id and name into them. Each chip reads
 * the id state to decide its styling, so changing it restyles the chips.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.model.SpendoBank
import com.solvodex.android.ui.spendo.theme.SpendoColors

private class BankChipRowContent(
    private val banks: List<SpendoBank>,
    private val colors: SpendoColors,
    private val selectedBankId: MutableState<String?>,
    private val selectedBankName: MutableState<String>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(banks) { bank ->
            val isSelected = bank.id == selectedBankId.value
            val displayName = bank.displayNameWithSuffix
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(if (isSelected) colors.textPrimary else colors.surface)
                    .border(1.dp, if (isSelected) colors.textPrimary else colors.divider, RoundedCornerShape(6.dp))
                    .clickable { selectedBankId.value = bank.id; selectedBankName.value = displayName }
                    .padding(horizontal = 8.dp, vertical = 4.dp)
            ) {
                Text(
                    text = displayName,
                    fontSize = 11.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                    color = if (isSelected) colors.background else colors.textPrimary
                )
            }
        }
    }
}
