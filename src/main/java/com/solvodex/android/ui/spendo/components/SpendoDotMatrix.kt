/*
 * Small stateless Compose pieces for a monospaced, uppercase "dot matrix" look: caption text, a
 * large currency amount, a rounded badge, a canvas grid of dots, an amount block and a section
 * heading. DotMatrixText holds the shared caption style, and AmountBlock and SectionLabel call it
 * with muted colors. The other composables style their own Text directly. Each draws only from its
 * parameters, with colors defaulting to SpendoColor values that callers can override.
 */
package com.solvodex.android.ui.spendo.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.theme.SpendoColor

/**
 * Monospaced uppercase text.
 */
@Composable
fun DotMatrixText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 11.sp,
    color: Color = SpendoColor.textSecondary,
    fontWeight: FontWeight = FontWeight.Bold,
    letterSpacing: TextUnit = 1.4.sp
) {
    // Uppercasing happens here, so callers may pass text in any case; Kotlin's uppercase() does
    // not depend on the device locale.
    Text(
        text = text.uppercase(),
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = FontFamily.Monospace,
        letterSpacing = letterSpacing
    )
}

/**
 * Large currency amount in monospace digits, with an optional red dot.
 */
@Composable
fun DotMatrixAmount(
    amountText: String,
    modifier: Modifier = Modifier,
    currencySymbol: String = "₹",
    fontSize: TextUnit = 32.sp,
    color: Color = SpendoColor.textPrimary,
    showRedDot: Boolean = false
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // The symbol is scaled from the amount's size, so 32.sp gives about 23 sp. It is drawn at
        // 80% alpha in sans-serif so it stays secondary to the digits.
        Text(
            text = currencySymbol,
            color = color.copy(alpha = 0.8f),
            fontSize = (fontSize.value * 0.72f).sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.SansSerif
        )
        Text(
            text = amountText,
            color = color,
            fontSize = fontSize,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace,
            letterSpacing = 1.sp
        )
        // The dot is a third child of the Row, so it sits 4 dp after the digits and is centered
        // vertically on them.
        if (showRedDot) {
            Box(
                modifier = Modifier
                    .size(6.dp)
                    .clip(CircleShape)
                    .background(SpendoColor.accentRed)
            )
        }
    }
}

/**
 * Dot Grid Indicator Badge.
 */
@Composable
fun DotGridBadge(
    text: String,
    modifier: Modifier = Modifier,
    indicatorColor: Color = SpendoColor.accentRed,
    containerColor: Color = SpendoColor.surface,
    textColor: Color = SpendoColor.textPrimary,
    borderColor: Color = SpendoColor.divider
) {
    // The clip comes before background so the fill takes the 20 dp rounded shape. The border
    // reuses that shape, and padding comes last so the content stays inside the border.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(containerColor)
            .border(1.dp, borderColor, RoundedCornerShape(20.dp))
            .padding(horizontal = 10.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Box(
            modifier = Modifier
                .size(6.dp)
                .clip(CircleShape)
                .background(indicatorColor)
        )
        Text(
            text = text.uppercase(),
            color = textColor,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace,
            letterSpacing = 1.1.sp
        )
    }
}

/**
 * Grid of dots drawn on a canvas.
 */
@Composable
fun DotMatrixPattern(
    rows: Int = 3,
    cols: Int = 3,
    dotRadius: Dp = 1.5.dp,
    spacing: Dp = 6.dp,
    color: Color = SpendoColor.divider,
    modifier: Modifier = Modifier
) {
    // The canvas is spacing times the count on each axis, so the default 3 by 3 at 6 dp is an 18
    // dp square. A row or column count of zero gives zero size and runs no draw loop.
    Canvas(
        modifier = modifier.size(spacing * cols, spacing * rows)
    ) {
        val rPx = dotRadius.toPx()
        val sPx = spacing.toPx()
        for (r in 0 until rows) {
            for (c in 0 until cols) {
                // Each center is shifted by the radius so the first dot touches the top-left
                // corner. With the defaults, column 2 centers at 2*6+1.5 = 13.5 dp and ends at 15
                // dp, leaving 3 dp empty at the right and bottom edges.
                drawCircle(
                    color = color,
                    radius = rPx,
                    center = Offset(c * sPx + rPx, r * sPx + rPx)
                )
            }
        }
    }
}

/**
 * Amount in large monospace digits, with its label below when the label is not empty.
 */
@Composable
fun AmountBlock(
    amount: String,
    label: String
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = amount,
            color = SpendoColor.textPrimary,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace
        )
        // An empty label adds no caption, so the Column is only as tall as the amount.
        if (label.isNotEmpty()) {
            DotMatrixText(text = label, fontSize = 10.sp, color = SpendoColor.textMuted)
        }
    }
}

/**
 * Heading over a group of items in a list.
 */
@Composable
fun SectionLabel(text: String) {
    // Start and top padding indent the heading slightly and leave a gap above it.
    DotMatrixText(
        text = text,
        modifier = Modifier.padding(start = 4.dp, top = 8.dp),
        color = SpendoColor.textMuted
    )
}
