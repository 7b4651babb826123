/*
 * Declares the colour contract for the bottom bar, plus a default that uses white for selected
 * items, light gray for unselected items and black for the background.
 */
package com.brivaza.bfandroid.compose.ui.bottombar

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val defaultBottomBarColors: BottomBarColors = object : BottomBarColors {
    @Composable
    override fun selectedColor(): Color {
        return Color.White
    }

    @Composable
    override fun unSelectedColor(): Color {
        return Color.LightGray
    }

    @Composable
    override fun backgroundColor(): Color {
        return Color.Black
    }
}

/**
 * The colours of the bottom bar's items and background.
 */
interface BottomBarColors {
    @Composable
    fun selectedColor(): Color

    @Composable
    fun unSelectedColor(): Color

    @Composable
    fun backgroundColor(): Color
}
