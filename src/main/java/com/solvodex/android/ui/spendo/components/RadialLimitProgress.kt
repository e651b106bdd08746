package com.solvodex.android.ui.spendo.components

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/**
 * Ring showing progress from 0 to 1: a full route ring, a highlight arc clockwise from 12 o'clock,
 * and the inside filled with fillColor.
 */
@Composable
fun RadialLimitProgress(
    modifier: Modifier = Modifier,
    progress: Float,
    trackColor: Color,
    highlightColor: Color,
    fillColor: Color
) {
    Canvas(modifier = modifier) {
        val strokeWidth = 10.dp.toPx()
        // The ring is inset by half the stroke, so the stroke stays inside the canvas.
        val diameter = size.minDimension - strokeWidth
        val topLeft = Offset((size.width - diameter) / 2f, (size.height - diameter) / 2f)
        val arcSize = Size(diameter, diameter)
        drawCircle(color = fillColor, radius = diameter / 2f)
        drawArc(
            color = trackColor,
            startAngle = 0f,
            sweepAngle = 360f,
            useCenter = false,
            topLeft = topLeft,
            size = arcSize,
            style = Stroke(width = strokeWidth)
        )
        drawArc(
            color = highlightColor,
            startAngle = -90f,
            sweepAngle = 360f * progress,
            useCenter = false,
            topLeft = topLeft,
            size = arcSize,
            style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
        )
    }
}
