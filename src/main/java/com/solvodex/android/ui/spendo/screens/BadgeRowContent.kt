/*
 * Renders one achievement badge as a full-width row with a circular icon, a title and description
 * column, and a status label. Every state-dependent color and the label text are chosen from the
 * single isUnlocked flag.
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
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.theme.SpendoColor

/**
 * Card content for one achievement [badge]: icon, title, description
 * and its locked/unlocked status.
 */
internal class BadgeRowContent(
    private val badge: AchievementBadge
) {

    /**
     * Declared as a BoxScope extension, so it can only be called where a BoxScope receiver is in
     * scope, such as inside a Box content lambda.
     */
    @Composable
    operator fun BoxScope.invoke() {
        // The row's three children are the icon circle, the text column and the status label, with
        // 14dp between each.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // A 44dp circle around a centred 22dp icon leaves 11dp of background on every side.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(if (badge.isUnlocked) SpendoColor.surfaceDark else SpendoColor.surfaceVariant),
                contentAlignment = Alignment.Center
            ) {
                // With a null contentDescription, accessibility services skip the icon, and the
                // title text carries the meaning.
                Icon(
                    imageVector = badge.icon,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = if (badge.isUnlocked) SpendoColor.successGreen else SpendoColor.textMuted
                )
            }
            // weight(1f) gives the column all width left after the circle and label, which pushes
            // the label to the row's end.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                Text(
                    text = badge.title,
                    color = if (badge.isUnlocked) SpendoColor.textPrimary else SpendoColor.textSecondary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                // The description keeps the same color whether the badge is locked or unlocked.
                Text(
                    text = badge.description,
                    color = SpendoColor.textSecondary,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // Uses a fixed 10sp monospace font instead of a theme typography style.
            Text(
                text = if (badge.isUnlocked) "UNLOCKED" else "LOCKED",
                color = if (badge.isUnlocked) SpendoColor.successGreen else SpendoColor.textMuted,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace
            )
        }
    }
}
