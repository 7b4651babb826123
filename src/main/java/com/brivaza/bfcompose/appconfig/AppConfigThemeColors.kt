/*
 * Turns the config's colour strings into Compose colours, with the default palette as fallback.
 */
package com.brivaza.bfcompose.appconfig

import androidx.compose.ui.graphics.Color

import com.brivaza.bfcompose.color.BFPalettes
import com.brivaza.bfsdk.models.appconfig.BFAppConfig

/**
 * The config's primary color ("#RRGGBB" or "#AARRGGBB"); the default palette's primary when the
 * config has none or it does not parse.
 */
fun BFAppConfig.primaryThemeColor(): Color = parseThemeColor(primaryColor) ?: BFPalettes.light.primary

/**
 * The config's secondary color, read like [primaryThemeColor]; the default palette's secondary
 * when missing.
 */
fun BFAppConfig.secondaryThemeColor(): Color = parseThemeColor(secondaryColor) ?: BFPalettes.light.secondary

private fun parseThemeColor(hex: String?): Color? {
    // Trims whitespace and drops one leading #, so " #1A2B3C " and "1A2B3C" both read.
    val digits = hex?.trim()?.removePrefix("#") ?: return null
    val value = digits.toLongOrNull(16) ?: return null
    return when (digits.length) {
        // Six digits get full alpha ORed in: 1A2B3C becomes 0xFF1A2B3C. Other lengths, such as
        // "FFF", give null.
        6 -> Color(0xFF000000L or value)
        8 -> Color(value)
        else -> null
    }
}
