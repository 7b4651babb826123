/*
 * Wraps content in MaterialTheme with shared typography and shapes, taking colors from the
 * palette's dark or light set as darkTheme chooses, which defaults to the system setting.
 */
package com.brivaza.bfcompose.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

import com.brivaza.bfcompose.color.ColorPaletteViewModel
import com.brivaza.bfcompose.color.EmptyPalette

/**
 * Without a view model passed in, EmptyPalette supplies the colors.
 */
@Composable
fun BlueFrameAppTheme(
    colorPaletteViewModel: ColorPaletteViewModel = EmptyPalette(),
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colors = if (darkTheme) colorPaletteViewModel.dark.value else colorPaletteViewModel.light.value,
        typography = typography,
        shapes = shapes,
        content = content
    )
}
