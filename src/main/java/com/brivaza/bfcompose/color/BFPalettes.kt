/*
 * Builds both palettes once, on first access, and each property makes its own team1SportsColors
 * call.
 */
package com.brivaza.bfcompose.color

import androidx.compose.material.Colors

import com.brivaza.bfcompose.working.team1SportsColors

/**
 * The palettes shown before an app config supplies its colors. Like the palettes built from a
 * config, light and dark are the same, so the app looks alike in either system theme.
 */
object BFPalettes {
    val light: Colors = team1SportsColors()
    val dark: Colors = team1SportsColors()
}
