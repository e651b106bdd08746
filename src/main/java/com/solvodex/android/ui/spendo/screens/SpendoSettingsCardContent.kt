/*
 * Renders the profile summary card shown in the settings list. The public ProfileSummary wraps
 * SpendoCard and passes its values to a private BoxScope extension that lays out the card's rows.
 * The card shows an avatar, the name and an income line, with an Edit button that only forwards
 * taps to onEditProfile. A second row shows the daily limit. Money arrives as Long paise and is
 * divided by 100 for display.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoCompactButton
import com.solvodex.android.ui.spendo.theme.SpendoColor
import java.util.Locale

/**
 * Declared on BoxScope, so it can only be called inside a Box-scoped lambda such as SpendoCard's
 * content. Its parameter order differs from ProfileSummary's, with onEditProfile before
 * dailyLimitPaise.
 */
@Composable
private fun BoxScope.SpendoSettingsCardContent(
    userName: String,
    monthlyIncomePaise: Long,
    incomeFrequency: String,
    onEditProfile: () -> Unit,
    dailyLimitPaise: Long,
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Header Row: Avatar, Name, Income, Edit button
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight(1f) gives this block whatever width the Edit button leaves. A long name
            // or income line then ellipsizes instead of pushing the button off the card, and the
            // end padding keeps a 12dp gap before it.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(SpendoColor.surfaceVariant),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Person,
                        contentDescription = null,
                        tint = SpendoColor.textPrimary,
                        modifier = Modifier.size(22.dp),
                    )
                }
                Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    // A blank name, including whitespace-only input such as "  ", falls back to
                    // "User" so the title line never renders empty.
                    val finalName = if (userName.isBlank()) "User" else userName
                    Text(
                        text = finalName,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium,
                        color = SpendoColor.textPrimary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Only a strictly positive amount counts as configured. Zero and negative
                    // values both show the placeholder text, whatever incomeFrequency holds.
                    val incomeTxt = if (monthlyIncomePaise > 0) {
                        val rupee = monthlyIncomePaise / 100.0
                        // Locale.ENGLISH fixes comma grouping and a dot decimal on every device
                        // locale. For example, 12345678 paise becomes 123456.78 and prints as
                        // "₹123,456.78". incomeFrequency is inserted unchanged inside the
                        // parentheses.
                        String.format(Locale.ENGLISH, "Private Salary: ₹%,.2f (%s)", rupee, incomeFrequency)
                    } else {
                        "Income preference not configured"
                    }
                    // Both text lines are capped at one line, so the header row keeps a fixed
                    // height next to the 40dp avatar.
                    Text(
                        text = incomeTxt,
                        fontSize = 12.sp,
                        color = SpendoColor.textSecondary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }

            // This only reports the tap; the caller shows the dialog.
            SpendoCompactButton(
                text = "Edit",
                onClick = onEditProfile,
                leadingIcon = {
                    Icon(
                        imageVector = Icons.Outlined.Edit,
                        contentDescription = null,
                    )
                },
            )
        }

        // Active Limit
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Daily Spending Limit",
                fontSize = 12.sp,
                color = SpendoColor.textSecondary,
            )
            // Unlike the income line, this row has no positivity check. Zero prints "₹0.00", and
            // -50000 paise prints "₹-500.00". The monospace font keeps the digits a fixed width.
            Text(
                text = String.format(Locale.ENGLISH, "₹%,.2f", dailyLimitPaise / 100.0),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace,
                color = SpendoColor.textPrimary,
            )
        }
    }
}

/**
 * The profile card of the settings list: name, private salary and daily limit, with an Edit button.
 */
@Composable
internal fun ProfileSummary(
    userName: String,
    monthlyIncomePaise: Long,
    incomeFrequency: String,
    dailyLimitPaise: Long,
    onEditProfile: () -> Unit
) {
    SpendoCard {
        // The arguments are positional and follow the private function's order, so dailyLimitPaise
        // goes last here.
        SpendoSettingsCardContent(userName, monthlyIncomePaise, incomeFrequency, onEditProfile, dailyLimitPaise)
    }
}
