/*
 * Draws the inner content of a dark balance card: a header row with a badge counting linked banks
 * and a reveal/conceal toggle, then the aggregated balance or a masked placeholder. Every visual
 * choice switches on uiState.isBalancesRevealed, and the class holds no state of its own. It never
 * reveals balances itself. When concealed, its taps only call onToggleUnlockDialog(true); when
 * revealed, the toggle calls onHideBalances directly, with no dialog.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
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
import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.theme.SpendoColor

/**
 * Drawn by calling the object inside a card's BoxScope content, e.g. SpendoDarkCard { content(this) }.
 * The receiver arrives as boxScope and is not used here.
 */
internal class SpendoBanksDarkCardContent(
    private val uiState: SpendoUiState,
    private val onHideBalances: () -> Unit,
    private val onToggleUnlockDialog: (Boolean) -> Unit,
    private val totalBalancePaise: Long,
) {
    /**
     * Because uiState and totalBalancePaise are fixed at construction, the drawn state changes
     * only when the caller builds a new instance from a newer uiState.
     */
    @Composable
    operator fun invoke(boxScope: BoxScope) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The count comes from banks.size, so an empty list still shows the badge as "0
                // Linked Accounts".
                DotGridBadge(
                    text = "${uiState.banks.size} Linked Accounts",
                    indicatorColor = SpendoColor.successGreen,
                    containerColor = SpendoColor.darkCardContainer,
                    textColor = SpendoColor.cardDarkText,
                )
                // The icon and its label share one tap target. clip comes before clickable so the
                // ripple stays inside the 8dp rounded shape, and padding comes after clickable so
                // it enlarges the touch area.
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(
                            onClick = {
                                // Hide revealed balances, otherwise ask to unlock them
                                if (uiState.isBalancesRevealed) {
                                    onHideBalances()
                                } else {
                                    onToggleUnlockDialog(true)
                                }
                            },
                        )
                        .padding(horizontal = 6.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Icon, tint and label all follow the same flag. contentDescription names the
                    // action a tap performs ("Conceal" when revealed, "Unlock" when concealed),
                    // while the label below names the current state.
                    Icon(
                        imageVector = if (uiState.isBalancesRevealed) {
                            Icons.Outlined.Visibility
                        } else {
                            Icons.Outlined.VisibilityOff
                        },
                        contentDescription = if (uiState.isBalancesRevealed) "Conceal" else "Unlock",
                        modifier = Modifier.size(16.dp),
                        tint = if (uiState.isBalancesRevealed) {
                            SpendoColor.successGreen
                        } else {
                            SpendoColor.cardDarkTextSecondary
                        },
                    )
                    // The label reads the reverse of the content description: "UNLOCKED" while
                    // revealed, although a tap then conceals.
                    Text(
                        text = if (uiState.isBalancesRevealed) "UNLOCKED" else "CONCEALED",
                        color = if (uiState.isBalancesRevealed) {
                            SpendoColor.successGreen
                        } else {
                            SpendoColor.cardDarkTextSecondary
                        },
                        fontSize = 11.sp,
                        fontFamily = FontFamily.Monospace,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }

            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // The caption is drawn in both states, so only the amount line below changes on
                // reveal.
                DotMatrixText(
                    text = "Aggregated Balance • Locally Tracked Estimate",
                    fontSize = 10.sp,
                    color = SpendoColor.cardDarkTextSecondary,
                )
                
                if (uiState.isBalancesRevealed) {
                    // Paise are divided by 100.0 to get rupees, and %,.2f groups thousands and
                    // rounds to two places. For example, 12345678 paise becomes "123,456.78" and
                    // -5050 becomes "-50.50". String.format uses the default locale, so separators
                    // follow the device settings.
                    DotMatrixAmount(
                        amountText = String.format("%,.2f", totalBalancePaise / 100.0),
                        fontSize = 32.sp,
                        color = SpendoColor.cardDarkText,
                    )
                } else {
                    // The masked amount is a second route to the unlock dialog. remember keyed on
                    // onToggleUnlockDialog keeps the same click lambda across recompositions until
                    // the callback itself changes.
                    Row(
                        modifier = Modifier.clickable(
                            onClick = remember(onToggleUnlockDialog) {
                                { onToggleUnlockDialog(true) }
                            },
                        ),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The placeholder has a fixed length, so the masked view does not hint at
                        // how many digits the balance has.
                        Text(
                            text = "₹ • • • • • •",
                            color = SpendoColor.cardDarkText,
                            fontSize = 28.sp,
                            fontFamily = FontFamily.Monospace,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 2.sp,
                        )
                        // The hint sits inside the clickable row, so tapping the hint text also
                        // opens the unlock dialog.
                        Text(
                            text = "Tap eye to reveal",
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
