/*
 * Fills ColorPaletteViewModel with Material defaults. Each palette is its own state holder, so
 * replacing light leaves dark untouched and recomposes only readers of light.
 */
package com.brivaza.bfcompose.color

import androidx.compose.material.Colors
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * The palette used when no view model is given: Material's own light and dark colors.
 */
class EmptyPalette : ColorPaletteViewModel() {
    override val light: MutableState<Colors> = mutableStateOf(lightColors())
    override val dark: MutableState<Colors> = mutableStateOf(darkColors())
}
