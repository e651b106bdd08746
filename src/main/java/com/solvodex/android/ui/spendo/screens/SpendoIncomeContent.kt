/*
 * Renders one income entry as a full-width row. On the left are a green circular badge with an
 * incoming-arrow icon, the title and a schedule line; on the right is the preformatted amount.
 * Every value is read straight from the SpendoIncomeItem, with no formatting, sorting or null
 * handling done here.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.CallReceived
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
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

import com.solvodex.android.ui.spendo.model.SpendoIncomeItem
import com.solvodex.android.ui.spendo.theme.SpendoColor

/**
 * Declared as a BoxScope extension, so callers can only invoke it inside a Box content lambda; the
 * body never uses the scope itself.
 */
@Composable
fun BoxScope.SpendoIncomeContent(income: SpendoIncomeItem) {
    // SpaceBetween with fillMaxWidth keeps the icon-and-text group at the start and the amount at
    // the end, with any leftover width placed between them.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(SpendoColor.successGreenSubtle),
                contentAlignment = Alignment.Center
            ) {
                // contentDescription is null, so accessibility services skip the icon and rely on
                // the title text.
                Icon(Icons.AutoMirrored.Outlined.CallReceived, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color(0xFF388E3C))
            }
            Column(verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.Start) {
                Text(income.title, color = SpendoColor.textPrimary, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                // The subtitle is built by interpolation, so frequency "Weekly" and nextPayDate
                // "X" give "Weekly • Next: X", each value shown through its toString.
                Text("${income.frequency} • Next: ${income.nextPayDate}", color = SpendoColor.textSecondary, style = MaterialTheme.typography.bodyMedium)
            }
        }
        // Monospace gives every digit the same width, so amounts in stacked rows line up; the
        // string is shown as given, with nothing added here.
        Text(income.formattedAmount, color = Color(0xFF2E7D32), fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace)
    }
}
