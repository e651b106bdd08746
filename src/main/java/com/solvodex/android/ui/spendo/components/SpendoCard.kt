package com.solvodex.android.ui.spendo.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solvodex.android.ui.spendo.theme.SpendoColor

@Composable
fun SpendoCard(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(22.dp),
    backgroundColor: Color = SpendoColor.surface,
    borderColor: Color = SpendoColor.borderSubtle,
    contentPadding: Dp = 18.dp,
    onClick: (() -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit
) {
    // Clip comes before background and clickable so the fill and ripple stay inside the shape, and
    // the border reuses the shape to trace the same outline. Padding comes last, so the whole card
    // is tappable while content sits inset. A null onClick adds no clickable, so no ripple or
    // click semantics.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(backgroundColor)
            .border(1.dp, borderColor, shape)
            .then(if (onClick != null) Modifier.clickable { onClick() } else Modifier)
            .padding(contentPadding),
        content = content
    )
}

@Composable
fun SpendoDarkCard(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(22.dp),
    contentPadding: Dp = 20.dp,
    onClick: (() -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit
) {
    // Only the colors are fixed here; everything else passes straight through.
    SpendoCard(
        modifier = modifier,
        shape = shape,
        backgroundColor = SpendoColor.cardDark,
        borderColor = SpendoColor.cardDarkBorder,
        contentPadding = contentPadding,
        onClick = onClick,
        content = content
    )
}
