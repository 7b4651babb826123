/*
 * Draws a looping busy indicator on a Canvas. An infinite transition moves a head value from 0 to
 * the dot count. Each frame places eight dots on a ring and fades each one by how far it trails
 * the head. All sizes come from the canvas, so the caller's modifier sets the ring and circleSize
 * only caps the dots.
 */
package com.brivaza.bfcompose.util

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

private const val throbberDotCount = 8

/**
 * A busy indicator: a ring of [throbberDotCount] dots of [circleSize] whose brightest dot runs
 * around the ring. The ring fills the size the modifier gives it (40dp when it gives none).
 */
@Composable
fun SizeAdjustableThrobber(
    modifier: Modifier = Modifier,
    circleSize: Dp = 6.dp,
    color: Color = MaterialTheme.colors.onSurface,
) {
    val transition = rememberInfiniteTransition()
    // Goes from 0 to 8 every 960 ms and then restarts at 0, so the head moves one dot every 120
    // ms.
    val head by transition.animateFloat(
        initialValue = 0f,
        targetValue = throbberDotCount.toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 960, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )
    Canvas(modifier = modifier.defaultMinSize(minWidth = 40.dp, minHeight = 40.dp)) {
        // The dot radius is half of circleSize but at most a quarter of the smaller side, and the
        // ring radius leaves room for it so no dot is clipped: a 40 px canvas with 6 px dots gives
        // dot radius 3 and ring radius 17.
        val dotRadius = min(circleSize.toPx() / 2f, min(size.width, size.height) / 4f)
        val ringRadius = min(size.width, size.height) / 2f - dotRadius
        for (i in 0 until throbberDotCount) {
            // The dot under the head is opaque; the ones behind it fade out, down to a fifth.
            val behind = ((head - i) % throbberDotCount + throbberDotCount) % throbberDotCount
            // Kotlin's % keeps the sign of head - i, hence the added count and the second %: head
            // 2.5 and dot 3 give -0.5, then 7.5, so alpha is 1 - 0.8 × 7.5 / 8 = 0.25; dot 1 gives
            // 1.5 and alpha 0.85.
            val alpha = 1f - 0.8f * (behind / throbberDotCount)
            // Dot 0 sits at the top (−π/2), and because y points down, the dots and the head go
            // clockwise.
            val angle = 2.0 * Math.PI * i / throbberDotCount - Math.PI / 2.0
            // Multiplies into the color's own alpha, so a translucent color stays translucent.
            drawCircle(
                color = color.copy(alpha = color.alpha * alpha),
                radius = dotRadius,
                center = Offset(
                    x = center.x + ringRadius * cos(angle).toFloat(),
                    y = center.y + ringRadius * sin(angle).toFloat()
                )
            )
        }
    }
}
