/*
 * Renders the pending-review card. PendingReviewContent wraps a clickable SpendoCard and passes
 * its content scope to SpendoHomeReviewCardContent, which lays out the text. The only value read
 * from state is uiState.pendingReviewCount, shown in a red status line. All other copy is fixed.
 * Clicks are handled by the card alone, so the inner layout has no click handlers of its own.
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.theme.SpendoColor

/**
 * Keeps the state it was built with. PendingReviewContent creates a new instance each time the
 * card body composes, so the count shown follows the uiState passed in.
 */
internal class SpendoHomeReviewCardContent(private val uiState: SpendoUiState) {
    @Composable
    operator fun invoke(boxScope: BoxScope) {
        // SpaceBetween together with the weighted left column pins the REVIEW label to the right
        // edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives this column all the width the label does not need, so long copy
            // wraps here instead of squeezing the label.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Status line with dot matrix red accent pill
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Box(modifier = Modifier.size(6.dp).clip(CircleShape).background(SpendoColor.accentRed))
                    // Adds the plural S only for counts above 1. A count of 1 reads "1 UNVERIFIED
                    // TRANSACTION" and 3 reads "3 UNVERIFIED TRANSACTIONS".
                    DotMatrixText(
                        text = "${uiState.pendingReviewCount} UNVERIFIED TRANSACTION${if (uiState.pendingReviewCount > 1) "S" else ""}",
                        fontSize = 10.sp,
                        color = SpendoColor.accentRed
                    )
                }

                Text(
                    text = "Action Required: Verify Spends",
                    color = SpendoColor.textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )

                Text(
                    text = "Confirm ambiguous amounts before balance updates",
                    color = SpendoColor.textSecondary,
                    fontSize = 11.sp
                )
            }

            // This is plain text, not a button. Taps reach onClick through the enclosing
            // SpendoCard.
            Text(
                text = "REVIEW →",
                color = SpendoColor.accentRed,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace
            )
        }
    }
}

/**
 * The pending-review card for Home and the notification centre; a tap anywhere on it runs onClick.
 */
@Composable
internal fun PendingReviewContent(onClick: () -> Unit, uiState: SpendoUiState) {
    SpendoCard(modifier = Modifier.fillMaxWidth(), onClick = onClick) {
        // Builds the content object and invokes it with this card's content scope as the BoxScope
        // argument.
        SpendoHomeReviewCardContent(uiState)(this)
    }
}
