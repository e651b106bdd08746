package com.solvodex.android.ui.spendo.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * SpendoNeuralMonogram — minimalist Canvas logo.
 * Draws a single cubic 'S' stroke with a dot at its start and an outlined accent circle.
 * Includes an optional 32-dot glyph ring around the monogram.
 */
@Composable
fun SpendoNeuralMonogram(
    modifier: Modifier = Modifier,
    size: Dp = 32.dp,
    showGlyphRing: Boolean = false,
    ringColor: Color = Color(0xFF333333),
    monogramColor: Color = Color.White,
    accentRed: Color = Color(0xFFFF2E2E)
) {
    Canvas(modifier = modifier.size(size)) {
        // Pixel size of the draw area; this shadows the Dp parameter size.
        val w = this.size.width
        val h = this.size.height
        val cx = w / 2f
        val cy = h / 2f

        // 1. Draw the 32-tick glyph dot ring if requested
        if (showGlyphRing) {
            // Inset by 2dp so the larger 1.2dp dots stay inside the canvas; a 32dp canvas gives a
            // 14dp radius.
            val radius = (w.coerceAtMost(h)) / 2f - 2.dp.toPx()
            val numDots = 32
            for (i in 0 until numDots) {
                // Dots are 11.25° apart, starting at 3 o'clock; screen y grows downward, so they
                // advance clockwise.
                val angleDeg = i * (360.0 / numDots)
                val angleRad = angleDeg * (PI / 180.0)
                val dotX = cx + (radius * cos(angleRad)).toFloat()
                val dotY = cy + (radius * sin(angleRad)).toFloat()

                // Every eighth dot is larger and lighter
                val isPrime = (i % 8 == 0)
                // i = 0, 8, 16 and 24 fall on the right, bottom, left and top points.
                drawCircle(
                    color = if (isPrime) Color(0xFF666666) else ringColor,
                    radius = if (isPrime) 1.2.dp.toPx() else 0.8.dp.toPx(),
                    center = Offset(dotX, dotY)
                )
            }
        }

        // 2. Draw the minimalist monogram (single-stroke 'S' style)
        val strokeWidth = 2.4.dp.toPx()
        val pathColor = monogramColor

        // Minimalist 'S' path sized to fill the monogram canvas centrally
        val path = Path().apply {
            // Points are fractions of w and h, so a non-square canvas stretches the S.
            moveTo(w * 0.38f, h * 0.68f)
            lineTo(w * 0.62f, h * 0.68f)
            // The bottom bend ends at the centre (0.50, 0.50), where the top bend begins.
            cubicTo(w * 0.74f, h * 0.68f, w * 0.74f, h * 0.50f, w * 0.50f, h * 0.50f)
            cubicTo(w * 0.26f, h * 0.50f, w * 0.26f, h * 0.32f, w * 0.38f, h * 0.32f)
            lineTo(w * 0.60f, h * 0.32f)
        }

        // The start dot drawn after this sits at x 0.35, just left of the path start at 0.38.
        drawPath(
            path = path,
            color = pathColor,
            style = Stroke(
                width = strokeWidth,
                cap = StrokeCap.Round,
                join = StrokeJoin.Round
            )
        )

        // 3. Draw the dot at the bottom left of the monogram 'S'
        drawCircle(
            color = pathColor,
            radius = 2.8.dp.toPx(),
            center = Offset(w * 0.35f, h * 0.68f)
        )

        // 4. Draw the top-right red accent outline circle
        drawCircle(
            color = accentRed,
            radius = 3.6.dp.toPx(),
            center = Offset(w * 0.68f, h * 0.25f),
            style = Stroke(width = 1.8.dp.toPx())
        )
    }
}
