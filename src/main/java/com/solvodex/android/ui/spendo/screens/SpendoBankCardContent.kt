/*
 * Draws one bank account as a card. The header shows an icon, the name, an optional nickname
 * badge, the account type with the masked number, optional notes, and on the right either the
 * balance or a masked placeholder. A divider follows, then a footer with a balance-source chip,
 * the last-updated text, and edit and delete buttons. Data flows one way, from bank and uiState
 * into the layout. User actions leave the card only by calling onToggleUnlockDialog(true),
 * onEditClick or onDeleteClick, which the caller acts on.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountBalance
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import com.solvodex.android.ui.spendo.model.BalanceSource
import com.solvodex.android.ui.spendo.model.SpendoBank
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.theme.SpendoColor

/**
 * Holds the card's inputs as constructor properties, and invoke() reads them on each composition.
 * The card only reports edit and delete taps, so any dialog or deletion logic lives with the
 * caller.
 */
class SpendoBankCardContent(
    private val bank: SpendoBank,
    private val uiState: SpendoUiState,
    private val onToggleUnlockDialog: (Boolean) -> Unit,
    private val onEditClick: () -> Unit,
    private val onDeleteClick: () -> Unit
) {
    /**
     * As an operator, an instance is drawn by calling it like a function, e.g.
     * SpendoBankCardContent(bank, state, onUnlock, onEdit, onDelete)() inside a composable scope.
     */
    @Composable
    operator fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Top Row: Bank Info + Balance
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the left block only the width left after the balance column is
                // measured, so a long bank name or notes cannot push the balance out of the row.
                Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The icon has a null content description, so screen readers treat this circle
                    // as decorative.
                    Box(modifier = Modifier.size(42.dp).clip(CircleShape).background(SpendoColor.surfaceVariant), contentAlignment = Alignment.Center) {
                        Icon(Icons.Outlined.AccountBalance, null, Modifier.size(20.dp), SpendoColor.textPrimary)
                    }

                    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = bank.bankName,
                                color = SpendoColor.textPrimary,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.titleMedium
                            )
                            // isNullOrBlank hides the badge for a null nickname, an empty one and
                            // one made only of spaces. A value such as " " therefore shows
                            // nothing.
                            if (!bank.accountNickname.isNullOrBlank()) {
                                DotGridBadge(
                                    bank.accountNickname,
                                    Modifier,
                                    SpendoColor.successGreen,
                                    SpendoColor.surfaceVariant,
                                    SpendoColor.textPrimary
                                )
                            }
                        }
                        Text(
                            text = "${bank.accountType} • ${bank.maskedAccountNumber}",
                            color = SpendoColor.textSecondary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // The same null-or-blank rule applies here, so the notes line takes no
                        // vertical space when there is nothing to show.
                        if (!bank.notes.isNullOrBlank()) {
                            Text(
                                text = bank.notes,
                                color = SpendoColor.textMuted,
                                fontSize = 11.sp,
                                fontFamily = FontFamily.Monospace
                            )
                        }
                    }
                }

                Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.Top) {
                    // The card never changes isBalancesRevealed itself. It shows formattedBalance
                    // when the flag is set, and otherwise a masked placeholder whose click only
                    // asks the caller to open the unlock dialog.
                    if (uiState.isBalancesRevealed) {
                        Text(
                            text = bank.formattedBalance,
                            color = SpendoColor.textPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Monospace
                        )
                    } else {
                        // remember is keyed on the callback, so the same click lambda is reused
                        // across recompositions until the caller passes a different callback
                        // instance.
                        val onUnlockClick = remember(onToggleUnlockDialog) { { onToggleUnlockDialog(true) } }
                        Row(
                            modifier = Modifier.clickable(onClick = onUnlockClick),
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "₹••••••",
                                color = SpendoColor.textMuted,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily.Monospace,
                                letterSpacing = 1.sp
                            )
                            // "Hidden" is the spoken description, so accessibility users learn
                            // that the amount is concealed rather than missing.
                            Icon(Icons.Outlined.VisibilityOff, "Hidden", Modifier.size(14.dp), SpendoColor.textMuted)
                        }
                    }
                    // PRIMARY sits under the balance column whether or not balances are revealed,
                    // because it is outside the reveal check.
                    if (bank.isPrimary) {
                        Text(text = "PRIMARY", color = SpendoColor.accentRed, fontSize = 10.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace)
                    }
                }
            }

            Box(Modifier.fillMaxWidth().height(1.dp).background(SpendoColor.divider))

            // Bottom Row: Meta + Actions
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The chip colours come from when expressions over all three BalanceSource
                    // values. Because they are used as values, adding a new constant stops
                    // compilation until both this when and the text colour when below cover it.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .background(when (bank.balanceSource) {
                                BalanceSource.REPORTED -> SpendoColor.successGreenSubtle
                                BalanceSource.CALCULATED -> SpendoColor.surfaceVariant
                                BalanceSource.ESTIMATED -> SpendoColor.accentRedSubtle
                            })
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                    ) {
                        // The label is the enum constant's name, so REPORTED, CALCULATED or
                        // ESTIMATED appears exactly as declared, in capitals.
                        Text(
                            text = bank.balanceSource.name,
                            color = when (bank.balanceSource) {
                                BalanceSource.REPORTED -> SpendoColor.successGreen
                                BalanceSource.CALCULATED -> SpendoColor.textSecondary
                                BalanceSource.ESTIMATED -> SpendoColor.accentRed
                            },
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Monospace
                        )
                    }
                    Text(text = bank.lastUpdatedText, color = SpendoColor.textMuted, fontSize = 10.sp, fontFamily = FontFamily.Monospace)
                }

                Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Clicking tells the caller to edit this account. The card does not edit
                    // anything itself.
                    IconButton(onClick = onEditClick, modifier = Modifier.size(28.dp)) {
                        Icon(Icons.Outlined.Edit, "Edit", modifier = Modifier.size(16.dp), tint = SpendoColor.textSecondary)
                    }
                    // This works like the edit action, leaving confirmation and removal to the
                    // caller.
                    IconButton(onClick = onDeleteClick, modifier = Modifier.size(28.dp)) {
                        Icon(Icons.Outlined.Delete, "Delete", modifier = Modifier.size(16.dp), tint = SpendoColor.textSecondary)
                    }
                }
            }
        }
    }
}
