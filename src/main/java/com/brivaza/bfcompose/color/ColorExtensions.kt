/*
 * Moves each RGB channel linearly toward white or black in the colour's own space, leaving alpha
 * alone. shade is darken with the fraction inverted.
 */
package com.brivaza.bfcompose.color

import androidx.compose.ui.graphics.Color

/**
 * Mixes [fraction] of white into the color: 0 keeps it, 1 gives white. Alpha is kept.
 */
fun Color.lighten(fraction: Float): Color {
    // Clamping makes an out-of-range fraction act as 0 or 1, so 1.5 gives white.
    val f = fraction.coerceIn(0f, 1f)
    // Red 0.2 with fraction 0.5 becomes 0.2 + 0.8 × 0.5 = 0.6.
    return copy(red = red + (1f - red) * f, green = green + (1f - green) * f, blue = blue + (1f - blue) * f)
}

/**
 * Keeps [fraction] of each color channel: 1 keeps the color, 0 gives black, so darken(0.25f) of a
 * light color is dark enough for text on it. Alpha is kept.
 */
fun Color.darken(fraction: Float): Color {
    val f = fraction.coerceIn(0f, 1f)
    return copy(red = red * f, green = green * f, blue = blue * f)
}

/**
 * A shade: mixes [fraction] of black into the color, so shade(0.8f) leaves a fifth of each channel.
 * Alpha is kept.
 */
fun Color.shade(fraction: Float): Color = darken(1f - fraction.coerceIn(0f, 1f))
