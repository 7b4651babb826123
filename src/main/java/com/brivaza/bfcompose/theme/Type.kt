package com.brivaza.bfcompose.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.font.FontFamily

/**
 * Material (M2) type scale in the default font, shared by the app theme and the cells' own themes.
 */
val typography = Typography(defaultFontFamily = FontFamily.Default)
