/*
 * Draws a styled box: the caller's modifier gets a shadow, a stacking order, an optional border, a
 * filled background and a clip, all with one shape, and the children get a default content color.
 */
package com.brivaza.bfandroid.compose.ui.dock

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

@Composable
fun BlueFrameSurface(
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    color: Color = Color.White,
    contentColor: Color = Color.White,
    border: BorderStroke? = null,
    elevation: Dp = 0.dp,
    content: @Composable () -> Unit
) {
    val shadowElevation = Modifier.shadow(elevation, shape, clip = false)
    // Elevation also sets draw order among siblings; for example, 4.dp gives a zIndex of 4f.
    val zIndex = Modifier.zIndex(elevation.value)
    val border = if (border != null) Modifier.border(border, shape) else Modifier
    val backgroundModifier = Modifier.background(color, shape)

    // The shadow comes before the clip in the chain, so it draws outside the clipped shape, while
    // the clip cuts the children to the shape.
    val modifier = modifier
        .then(shadowElevation)
        .then(zIndex)
        .then(border)
        .then(backgroundModifier)
        .then(Modifier.clip(shape))

    Box(
        modifier = modifier,
        propagateMinConstraints = false,
        contentAlignment = Alignment.TopStart
    ) {
        // Children that read LocalContentColor get contentColor, which is white unless the caller
        // passes another.
        CompositionLocalProvider(LocalContentColor provides contentColor, content = content)
    }
}
