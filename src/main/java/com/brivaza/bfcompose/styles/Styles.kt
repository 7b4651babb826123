/*
 * Builds text styles for composable UI: each function reads the current MaterialTheme colors and
 * returns a new TextStyle on every call, so callers must be inside composition. Main text uses
 * onSurface and muted text uses onSecondary, so every style follows palette changes. All styles
 * use the default font family and center alignment, except the two column styles, which align
 * left. The four ott styles derive their size from a pixel count through LocalDensity, while the
 * rest use fixed sp that grow with the user's font-scale setting.
 */
package com.brivaza.bfcompose.styles

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

/**
 * This is the only SemiBold weight in the set; the others use Normal, Bold or Thin.
 */
@Composable
fun segmentTitleStyle() = TextStyle(
    color = MaterialTheme.colors.onSurface,
    fontSize = 13.sp,
    fontWeight = FontWeight.SemiBold,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Center
)
@Composable
fun userNameStyle() = TextStyle(
    color = MaterialTheme.colors.onSurface,
    fontSize = 18.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Center
)
/**
 * onSecondary gives the secondary line a different theme color from the name above it, while size
 * and alignment stay close to it.
 */
@Composable
fun userEmailStyle() = TextStyle(
    color = MaterialTheme.colors.onSecondary,
    fontSize = 14.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Center
)
/**
 * This returns the same values as topBarTitleStyle and horizontalRowStyle, but the three are
 * separate, so changing one leaves the other two unchanged.
 */
@Composable
fun buttonStyle() = TextStyle(
    color = MaterialTheme.colors.onSurface,
    fontSize = 20.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Center
)
@Composable
fun checkableTitleStyle() = TextStyle(
    color = MaterialTheme.colors.onSurface,
    fontSize = 14.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Center
)
@Composable
fun topBarTitleStyle() = TextStyle(
    color = MaterialTheme.colors.onSurface,
    fontSize = 20.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Center
)
// Pixel sizes converted to sp through the current density
@Composable
fun ottBroadcastTitleStyle() = TextStyle(
    color = MaterialTheme.colors.onSurface,
    fontSize = with(LocalDensity.current) { 25.toSp().value.sp },
    fontWeight = FontWeight.Bold,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Center
)
/**
 * Int.toSp divides the pixel count by density times font scale. At density 2.0 and font scale 1.0,
 * 23 px becomes 11.5.sp. At font scale 1.3 it becomes about 8.85.sp, so the drawn size stays near
 * 23 px and ignores the user's text-size setting.
 */
@Composable
fun ottBroadcastSecondaryStyle() = TextStyle(
    color = MaterialTheme.colors.onSecondary,
    fontSize = with(LocalDensity.current) { 23.toSp().value.sp },
    fontWeight = FontWeight.Normal,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Center
)
/**
 * This resolves to the same size as ottBroadcastLiveNowStyle and differs only in color and weight.
 */
@Composable
fun ottBroadcastBottomBarStyle() = TextStyle(
    color = MaterialTheme.colors.onSecondary,
    fontSize = with(LocalDensity.current) { 18.toSp().value.sp },
    fontWeight = FontWeight.Normal,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Center
)
@Composable
fun ottBroadcastLiveNowStyle() = TextStyle(
    color = MaterialTheme.colors.onSurface,
    fontSize = with(LocalDensity.current) { 18.toSp().value.sp },
    fontWeight = FontWeight.Bold,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Center
)
@Composable
fun sectionHeaderStyle() = TextStyle(
    color = MaterialTheme.colors.onSurface,
    fontSize = 15.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Center
)
/**
 * TextAlign.Left pins text to the left edge even in right-to-left layouts, and the Thin weight
 * sets the header apart from the column items.
 */
@Composable
fun columnHeaderStyle() = TextStyle(
    color = MaterialTheme.colors.onSurface,
    fontSize = 18.sp,
    fontWeight = FontWeight.Thin,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Left
)
/**
 * This keeps the same left alignment as columnHeaderStyle, so header and items share one edge.
 */
@Composable
fun columnItemStyle() = TextStyle(
    color = MaterialTheme.colors.onSurface,
    fontSize = 17.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Left
)
@Composable
fun horizontalRowStyle() = TextStyle(
    color = MaterialTheme.colors.onSurface,
    fontSize = 20.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Center
)
@Composable
fun rowTitleStyle() = TextStyle(
    color = MaterialTheme.colors.onSurface,
    fontSize = 18.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Center
)
/**
 * The non-ott broadcast styles use fixed sp of 12 or 14, so unlike the ott versions they scale
 * with the font-size setting.
 */
@Composable
fun broadcastBottomBarStyle() = TextStyle(
    color = MaterialTheme.colors.onSecondary,
    fontSize = 12.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Center
)
@Composable
fun broadcastTitleStyle() = TextStyle(
    color = MaterialTheme.colors.onSurface,
    fontSize = 14.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Center
)
@Composable
fun broadcastSecondaryStyle() = TextStyle(
    color = MaterialTheme.colors.onSecondary,
    fontSize = 12.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Center
)
@Composable
fun liveNowStyle() = TextStyle(
    color = MaterialTheme.colors.onSurface,
    fontSize = 12.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Center
)
@Composable
fun errorSquareStyle() = TextStyle(
    color = MaterialTheme.colors.onSurface,
    fontSize = 12.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Center
)
/**
 * This matches the next two styles in size, but its Normal weight and onSecondary color make the
 * error text lighter than the empty and busy messages.
 */
@Composable
fun verticalRowErrorStyle() = TextStyle(
    color = MaterialTheme.colors.onSecondary,
    fontSize = 22.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Center
)
@Composable
fun emptyVerticalRowStyle() = TextStyle(
    color = MaterialTheme.colors.onSurface,
    fontSize = 22.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Center
)
@Composable
fun appIsBusyStyle() = TextStyle(
    color = MaterialTheme.colors.onSurface,
    fontSize = 22.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = FontFamily.Default,
    textAlign = TextAlign.Center
)
