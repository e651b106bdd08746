/*
 * Renders the bottom navigation: a divider, then a row of tabs built from SpendoMainDestination,
 * with a round AI button at the end. The bar keeps no selection state of its own. currentPage
 * comes from the caller and a tap only reports a pageIndex, so the highlight moves only when the
 * caller passes a new page. Icons are chosen per destination in an exhaustive when, while titles
 * come from the enum entries.
 */
package com.solvodex.android.ui.spendo.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.PieChart
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.theme.SpendoColor

/**
 * One tab per SpendoMainDestination, in declaration order, then the round AI button. A tab reports
 * its pageIndex through onNavigate; the tab whose pageIndex equals currentPage is highlighted.
 */
@Composable
fun SpendoBottomBar(
    currentPage: Int,
    onNavigate: (Int) -> Unit,
    onOpenAi: () -> Unit
) {
    Column(modifier = Modifier.background(SpendoColor.surface)) {
        HorizontalDivider(color = SpendoColor.divider, thickness = 1.dp)
        // navigationBarsPadding adds the system navigation bar inset, so the tabs are not drawn
        // under the system bar.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceAround
        ) {
            SpendoMainDestination.values().forEach { destination ->
                val color = if (destination.pageIndex == currentPage) SpendoColor.textPrimary else SpendoColor.textMuted
                // Clipping before clickable bounds the ripple to the circle shape.
                Column(
                    modifier = Modifier
                        .clip(CircleShape)
                        .clickable { onNavigate(destination.pageIndex) }
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        imageVector = when (destination) {
                            SpendoMainDestination.HOME -> Icons.Outlined.Home
                            SpendoMainDestination.WALLET -> Icons.Outlined.AccountBalanceWallet
                            SpendoMainDestination.ANALYTICS -> Icons.Outlined.BarChart
                            SpendoMainDestination.BUDGETS -> Icons.Outlined.PieChart
                            SpendoMainDestination.PROFILE -> Icons.Outlined.Person
                        },
                        contentDescription = null,
                        tint = color,
                        modifier = Modifier.size(22.dp)
                    )
                    // Icon and label share the same colour, so both change together when the tab
                    // is selected.
                    Text(text = destination.title, color = color, fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
                }
            }
            // SpendoAiChatSemantics labels the button for screen readers, as the icon has no
            // description of its own.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(SpendoColor.accentRed)
                    .clickable(onClick = onOpenAi)
                    .semantics { SpendoAiChatSemantics(this) },
                contentAlignment = Alignment.Center
            ) {
                // The AI button takes its icon from SpendoBottomNavItem.SPENDO_AI rather than from
                // SpendoMainDestination, so it is not one of the page tabs.
                Icon(
                    imageVector = SpendoBottomNavItem.SPENDO_AI.icon,
                    contentDescription = null,
                    tint = SpendoColor.cardDarkText
                )
            }
        }
    }
}
