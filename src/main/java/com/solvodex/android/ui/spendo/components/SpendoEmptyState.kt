/*
 * Provides two empty-state blocks and AnimatedIn, the staggered entry animation used by
 * AnimatedEmptyState. SpendoEmptyState is static and offers one action, while AnimatedEmptyState
 * has no action and runs through AnimatedIn at index 0. AnimatedIn remembers its transition state
 * per call site, so the enter effect plays when the content first appears and not on later
 * recompositions.
 */
package com.solvodex.android.ui.spendo.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.solvodex.android.ui.spendo.theme.SpendoColor

/**
 * Centred title and description with one text action below.
 */
@Composable
fun SpendoEmptyState(
    title: String,
    description: String,
    actionLabel: String,
    onActionClick: () -> Unit
) {
    // Children are centred horizontally with an 8 dp gap, and both texts are centre-aligned so
    // that wrapped lines also stay centred.
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = title,
            color = SpendoColor.textPrimary,
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center
        )
        Text(
            text = description,
            color = SpendoColor.textSecondary,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center
        )
        // The action is a borderless text button labelled in accentRed, and a click goes straight
        // to onActionClick.
        TextButton(onClick = onActionClick) {
            Text(text = actionLabel, color = SpendoColor.accentRed, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Icon, title and subtitle that fade in when first shown.
 */
@Composable
fun AnimatedEmptyState(
    icon: ImageVector,
    title: String,
    subtitle: String,
    accentColor: Color
) {
    // Index 0 gives a delay of 0 ms, so the block starts animating at once.
    AnimatedIn(index = 0) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = accentColor,
                modifier = Modifier.size(40.dp)
            )
            Text(
                text = title,
                color = SpendoColor.textPrimary,
                style = MaterialTheme.typography.titleMedium,
                textAlign = TextAlign.Center
            )
            Text(
                text = subtitle,
                color = SpendoColor.textSecondary,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Fades and slides content in once, when it first enters composition. Each index waits 50 ms
 * longer, so rows of a list appear one after another.
 */
@Composable
fun AnimatedIn(
    index: Int,
    content: @Composable () -> Unit
) {
    // The state starts hidden and targets visible, so the enter animation runs on first
    // composition only; recompositions keep the same remembered state.
    val visibleState = remember { MutableTransitionState(false).apply { targetState = true } }
    // The delay grows by 50 ms per index. Index 0 starts at once, while index 4 waits 200 ms, so
    // with the 300 ms animation it finishes at 500 ms.
    val delayMillis = index * 50
    // Fade and slide use the same 300 ms tween and delay, so they start and finish together. The
    // slide starts a quarter of the content's height below its final place (it / 4) and moves up.
    AnimatedVisibility(
        visibleState = visibleState,
        enter = fadeIn(tween(durationMillis = 300, delayMillis = delayMillis)) +
            slideInVertically(tween(durationMillis = 300, delayMillis = delayMillis)) { it / 4 }
    ) {
        // The content is laid out at full size from the start; only its alpha and vertical offset
        // are animated.
        content()
    }
}
