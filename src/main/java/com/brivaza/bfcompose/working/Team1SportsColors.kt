/*
 * Builds a dark-theme Material Colors palette in which each slot takes a named argument or its
 * default. The two top-level constants repeat two of those defaults for use outside the palette.
 */
package com.brivaza.bfcompose.working

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

/**
 * isLight is always false, whatever colors are passed, so components that read it treat this
 * palette as dark even when light overrides are supplied.
 */
public fun team1SportsColors(
    primary: Color = Color(0xFF191F24),
    primaryVariant: Color = Color(0xFF101417),
    secondary: Color = Color(0xFF027DBB),
    secondaryVariant: Color = Color(0xFF495D70),
    background: Color = Color(0xFF101417),
    surface: Color = Color(0xFF191F24),
    error: Color = Color(0x80252525),
    onPrimary: Color = Color(0xFFE6F2FF),
    onSecondary: Color = Color(0xFFE6F2FF),
    onBackground: Color = Color(0xCCE6F2FF),
    onSurface: Color = Color.White,
    onError: Color = Color(0xFFFF6961)
): Colors = Colors(
    primary = primary,
    primaryVariant = primaryVariant,
    secondary = secondary,
    secondaryVariant = secondaryVariant,
    background = background,
    surface = surface,
    error = error,
    onPrimary = onPrimary,
    onSecondary = onSecondary,
    onBackground = onBackground,
    onSurface = onSurface,
    onError = onError,
    isLight = false
)

/**
 * The team's darkest background (the palette's background) and its blue (the palette's secondary).
 */
val team1SportsDarkBlack = Color(0xFF101417)
/**
 * Matches the secondary default by value only, so changing one leaves the other unchanged.
 */
val team1SportsDarkBlue = Color(0xFF027DBB)
