/*
 * Supplies rounded card containers. SpendoCard is the base: it wraps content in a full-width Box
 * and layers a shadow, clip, fill, border, optional click handling and inner padding.
 * SpendoDarkCard and SpendoGlassCard only pick colors, shape and padding and then delegate to it.
 * The glass card also stacks an optional action under its content. SpendoAccountSummaryCard builds
 * its own gradient column instead and has no border, shadow or click.
 */
package com.solvodex.android.ui.spendo.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.theme.SpendoColor

@Composable
fun SpendoCard(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(22.dp),
    backgroundColor: Color = SpendoColor.surface,
    borderColor: Color = SpendoColor.borderSubtle,
    padding: Dp = 18.dp,
    elevation: Dp = 0.dp,
    onClick: (() -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit
) {
    // Modifier order matters here. The shadow comes before clip so it is drawn outside the clipped
    // shape. Clip comes before background so the fill follows the rounded corners. Clickable sits
    // before padding so the padded area is part of the touch target. The caller's modifier is
    // applied ahead of all of these.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .shadow(elevation, shape)
            .clip(shape)
            .background(backgroundColor)
            .border(1.dp, borderColor, shape)
            .then(if (onClick != null) Modifier.clickable { onClick() } else Modifier)
            .padding(padding),
        content = content
    )
}

@Composable
fun SpendoDarkCard(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(22.dp),
    padding: Dp = 20.dp,
    onClick: (() -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit
) {
    // No elevation is passed, so the dark card always gets the base default of a 0 dp shadow.
    SpendoCard(
        modifier = modifier,
        shape = shape,
        backgroundColor = SpendoColor.cardDark,
        borderColor = SpendoColor.cardDarkBorder,
        padding = padding,
        onClick = onClick,
        content = content
    )
}

/**
 * Translucent card. The action, when given, sits below the content.
 */
@Composable
fun SpendoGlassCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    padding: Dp = 16.dp,
    action: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // The shape is fixed at 16 dp corners, and both the fill and the border use the base colors at
    // 60% alpha.
    SpendoCard(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        backgroundColor = SpendoColor.surface.copy(alpha = 0.6f),
        borderColor = SpendoColor.borderSubtle.copy(alpha = 0.6f),
        padding = padding,
        onClick = onClick
    ) {
        // Spacing applies between every child of the Column, so several top-level items emitted by
        // content are also spaced 12 dp apart. With a null action, nothing is added after content.
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            content()
            action?.invoke()
        }
    }
}

/**
 * Summary card filled with a gradient: a small label over a large balance, both in contentColor.
 */
@Composable
fun SpendoAccountSummaryCard(
    title: String,
    balanceText: String,
    gradient: Brush,
    contentColor: Color
) {
    // Clip comes before background so the gradient is cut to the rounded corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(gradient)
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        DotMatrixText(text = title, fontSize = 10.sp, color = contentColor.copy(alpha = 0.7f))
        Text(
            text = balanceText,
            color = contentColor,
            fontSize = 30.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace
        )
    }
}
