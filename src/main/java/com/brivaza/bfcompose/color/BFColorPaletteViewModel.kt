/*
 * Keeps the app's light and dark Material palettes in Compose states owned by the companion, which
 * every instance exposes as its light and dark, so a companion setter recomposes readers of any
 * instance. The companion also remembers the most recently created instance. setColors turns two
 * theme colors into a full palette and installs it for both modes.
 */
package com.brivaza.bfcompose.color

import androidx.compose.material.Colors
import androidx.compose.material.darkColors
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.luminance

import com.brivaza.bfcompose.appconfig.primaryThemeColor
import com.brivaza.bfcompose.appconfig.secondaryThemeColor
import com.brivaza.bfsdk.models.appconfig.BFAppConfig

class BFColorPaletteViewModel() : ColorPaletteViewModel() {

    init {
        colorPaletteViewModel = this
    }

    /**
     * Holds the companion's state object itself, not a copy, so the companion setters update it as
     * well.
     */
    override val light = defaultLight
    override val dark = defaultDark

    companion object {

        /**
         * Assigned by each instance's init, so it points at the last instance built, and it stays
         * null before any instance exists.
         */
        var colorPaletteViewModel : BFColorPaletteViewModel? = null
        private val defaultLight = mutableStateOf(BFPalettes.light)
        private val defaultDark = mutableStateOf(BFPalettes.dark)

        fun setLight(light: Colors) {
            defaultLight.value = light
            colorPaletteViewModel?.light?.value = defaultLight.value
        }

        fun setDark(dark: Colors) {
            defaultDark.value = dark
            colorPaletteViewModel?.dark?.value = defaultDark.value
        }

        fun setColors(appConfig: BFAppConfig) {
            val primaryColor = appConfig.primaryThemeColor()
            val accentColor = appConfig.secondaryThemeColor()
            setColors(primaryColor, accentColor)
        }

        fun setColors(primaryColor: Color, accentColor: Color) {
            // A color with luminance above 0.3 (white, luminance 1.0) gets a darkened variant as
            // its text color; a darker one (black, 0.0) gets a lightened variant.
            val preferredTextColorPrimary = if (primaryColor.luminance() > 0.3f) { primaryColor.darken(0.25f) } else { primaryColor.lighten(0.8f) }
            val preferredTextColorSecondary = if (accentColor.luminance() > 0.3f) { accentColor.darken(0.25f) } else { accentColor.lighten(0.8f) }
            // Compositing over the base color blends any transparency in the text color into an
            // opaque on-color.
            val onPrimary = preferredTextColorPrimary.compositeOver(primaryColor)
            val onSecondary = preferredTextColorSecondary.compositeOver(accentColor)
            val colors = darkColors(
                secondary = accentColor,
                primary = primaryColor,
                surface = Color.LightGray.shade(0.80f),
                onPrimary = onPrimary,
                onSecondary = onSecondary,
            )

            // Both modes get the same palette, so switching the system theme leaves the colors
            // unchanged; darkColors also marks the palette as not light.
            setDark(colors)
            setLight(colors)
        }

    }

}
