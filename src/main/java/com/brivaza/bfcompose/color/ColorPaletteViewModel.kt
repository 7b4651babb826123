/*
 * Subclasses supply the palette state. As a ViewModel, the holder outlives recomposition and
 * configuration changes within its store owner.
 */
package com.brivaza.bfcompose.color

import androidx.compose.material.Colors
import androidx.compose.runtime.MutableState
import androidx.lifecycle.ViewModel

/**
 * Holds the light and dark palettes a theme reads. They are Compose state, so a theme reading them
 * recomposes when a palette is replaced.
 */
abstract class ColorPaletteViewModel : ViewModel() {
    abstract val light: MutableState<Colors>
    abstract val dark: MutableState<Colors>
}
