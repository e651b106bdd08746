/*
 * Plays a full-screen black splash that animates a line-art logo and then fades in the brand text,
 * after which it calls onSplashComplete. SpendoSplashScreen owns seven Animatable values and
 * drives them one at a time from a single LaunchedEffect. It passes their current values to
 * SpendoAnimatedLogoCanvas, which maps each value to an alpha, a scale or a drawn path length. A
 * tap anywhere on the screen also calls onSplashComplete without waiting for the sequence.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlinx.coroutines.delay

@Composable
fun SpendoSplashScreen(modifier: Modifier = Modifier, onSplashComplete: () -> Unit) {
    // Every value starts at 0, meaning hidden, except the circle scale. The circle scale starts at
    // 0.92, so the circle grows slightly into place. The canvas skips a part entirely while its
    // alpha or progress is still 0.
    val outerCircleAlpha = remember { Animatable(0f) }
    val outerCircleScale = remember { Animatable(0.92f) }
    val dotRingProgress = remember { Animatable(0f) }
    val symbolDrawProgress = remember { Animatable(0f) }
    val redAccentScale = remember { Animatable(0f) }
    val redAccentAlpha = remember { Animatable(0f) }

    val brandAlpha = remember { Animatable(0f) }

    // Animation steps run one after another, then the splash finishes
    LaunchedEffect(Unit) {
        // Each animateTo suspends until it finishes, so the steps run strictly in order. The whole
        // sequence lasts 120+240+240+280+340+180+180+240+260 = 2080 ms. The Unit key starts it
        // once, when the screen enters composition.
        delay(120)
        outerCircleAlpha.animateTo(1f, tween(240, easing = FastOutSlowInEasing))
        // The scale runs only after the fade, so the circle first appears at 92% size and then
        // grows to full size.
        outerCircleScale.animateTo(1f, tween(240, easing = FastOutSlowInEasing))
        dotRingProgress.animateTo(1f, tween(280, easing = LinearOutSlowInEasing))
        symbolDrawProgress.animateTo(1f, tween(340, easing = FastOutSlowInEasing))
        // The accent alpha animates before its scale. The accent's radius is multiplied by
        // redAccentScale, which is still 0 during the fade, so the ring only grows once the fade
        // is done.
        redAccentAlpha.animateTo(1f, tween(180, easing = FastOutSlowInEasing))
        redAccentScale.animateTo(1f, tween(180, easing = FastOutSlowInEasing))
        brandAlpha.animateTo(1f, tween(240, easing = FastOutSlowInEasing))
        // Holds the finished logo and text on screen for 260 ms before handing control back.
        delay(260)
        onSplashComplete()
    }

    // With indication set to null, a tap gives no ripple feedback but still ends the splash early.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
            ) { onSplashComplete() }
            .semantics { contentDescription = "Spendo" },
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
            // Reading each .value here makes the screen recompose on every animation frame, and
            // that redraws the canvas.
            SpendoAnimatedLogoCanvas(
                size = 180.dp,
                outerCircleAlpha = outerCircleAlpha.value,
                outerCircleScale = outerCircleScale.value,
                dotRingProgress = dotRingProgress.value,
                symbolDrawProgress = symbolDrawProgress.value,
                redAccentScale = redAccentScale.value,
                redAccentAlpha = redAccentAlpha.value,
            )
            Spacer(Modifier.height(28.dp))
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                // The title and the tagline both use brandAlpha, so they fade in together during
                // the last animated step.
                Text(
                    text = "SPENDO",
                    color = Color.White.copy(brandAlpha.value),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace,
                    letterSpacing = 8.sp,
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    text = "YOUR MONEY. YOUR CONTROL.",
                    color = Color(0xFFA0A0A0).copy(brandAlpha.value),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.Monospace,
                    letterSpacing = 2.5.sp,
                )
            }
        }
    }
}

@Composable
private fun SpendoAnimatedLogoCanvas(
    size: Dp,
    outerCircleAlpha: Float,
    outerCircleScale: Float,
    dotRingProgress: Float,
    symbolDrawProgress: Float,
    redAccentScale: Float,
    redAccentAlpha: Float,
    modifier: Modifier = Modifier,
) {
    Canvas(modifier.size(size)) {
        val w = this.size.width
        val h = this.size.height
        val cx = w / 2f
        val cy = h / 2f
        // maxR is half the shorter side, so every part fits inside the square. At 180.dp, maxR is
        // 90dp and the outer circle radius is 81dp.
        val maxR = min(w, h) / 2f

        if (outerCircleAlpha > 0f) {
            val r = maxR * 0.90f
            // The scale pivots on the centre, so the circle grows in place instead of drifting
            // toward the top-left origin.
            withTransform({ scale(outerCircleScale, outerCircleScale, pivot = Offset(cx, cy)) }) {
                drawCircle(
                    color = Color.White.copy(alpha = outerCircleAlpha * 0.95f),
                    radius = r,
                    center = Offset(cx, cy),
                    style = Stroke(width = 1.6.dp.toPx()),
                )
            }
        }

        // Ring of dots revealed clockwise from the top, each fading in
        if (dotRingProgress > 0f) {
            val ringR = maxR * 0.72f
            val dotCount = 32
            // Worked example: at progress 0.53, 32 × 0.53 = 16.96, which floors to 16 dots
            // (indices 0 to 15). The coerce keeps the count at 32 or fewer when progress reaches
            // 1.
            val visible = (dotCount * dotRingProgress).toInt().coerceAtMost(dotCount)
            for (i in 0 until visible) {
                // Each dot is 11.25° apart. The −90° offset puts dot 0 at the top, and because y
                // grows downward on screen, increasing angles run clockwise.
                val angle = Math.toRadians((360.0 / dotCount) * i - 90.0)
                val x = cx + (ringR * cos(angle)).toFloat()
                val y = cy + (ringR * sin(angle)).toFloat()
                // For the last visible dot in the example above (i = 15), this gives 16.96 − 15 =
                // 1.96, which is clamped to 1.
                val dotAlpha = (dotRingProgress * dotCount - i).coerceIn(0f, 1f)
                drawCircle(color = Color(0xFFA0A0A0).copy(alpha = dotAlpha), radius = 1.4.dp.toPx(), center = Offset(x, y))
            }
        }

        // "S" symbol drawn progressively along its path
        if (symbolDrawProgress > 0f) {
            val stroke = 4.2.dp.toPx()
            // All points are fractions of the canvas width and height around the centre. The path
            // starts at the lower left and runs right along the bottom, then curves up the right
            // side to the centre. It then runs left, curves up the left side to the top, and ends
            // at the upper right.
            val symbolPath = Path().apply {
                moveTo(cx - w * 0.16f, cy + h * 0.18f)
                lineTo(cx + w * 0.08f, cy + h * 0.18f)
                cubicTo(cx + w * 0.22f, cy + h * 0.18f, cx + w * 0.22f, cy, cx, cy)
                lineTo(cx - w * 0.08f, cy)
                cubicTo(cx - w * 0.22f, cy, cx - w * 0.22f, cy - h * 0.18f, cx, cy - h * 0.18f)
                lineTo(cx + w * 0.12f, cy - h * 0.18f)
            }
            // forceClosed is false, so the measured length covers only the open stroke, with no
            // closing line back to the start.
            val measure = PathMeasure().apply { setPath(symbolPath, false) }
            val drawLen = measure.length * symbolDrawProgress
            val segment = Path()
            // startWithMoveTo being true makes the segment begin with a move to its first point.
            // The partial stroke therefore starts exactly at the path's start.
            measure.getSegment(0f, drawLen, segment, true)
            drawPath(path = segment, color = Color.White, style = Stroke(width = stroke, cap = StrokeCap.Round, join = StrokeJoin.Round))

            val lowerNode = Offset(cx - w * 0.16f, cy + h * 0.18f)
            // This round node sits on the path's first point, and its radius grows with the draw
            // progress, up to 3.6dp.
            val nodeR = 3.6.dp.toPx() * symbolDrawProgress.coerceAtMost(1f)
            drawCircle(color = Color.White, radius = nodeR, center = lowerNode)
        }

        if (redAccentAlpha > 0f) {
            // The red ring sits just above and to the right of where the symbol's top stroke ends
            // (0.12w, −0.18h from the centre).
            val redNode = Offset(cx + w * 0.20f, cy - h * 0.22f)
            val redNodeR = 4.4.dp.toPx() * redAccentScale
            drawCircle(color = Color(0xFFE60023).copy(alpha = redAccentAlpha), radius = redNodeR, center = redNode, style = Stroke(width = 2.2.dp.toPx()))
        }
    }
}
