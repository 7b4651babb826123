/*
 * Draws a filled box with 10 dp rounded corners and a centred title, shared by the login settings
 * buttons. It handles no clicks itself, so callers add click handling through the modifier.
 */
package com.brivaza.bfandroid.compose.ui.settings.login.buttons

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brivaza.bfcompose.styles.buttonStyle

@Composable
fun Button(modifier: Modifier, title: String, surfaceColor: Color, titleColor: Color) {
    // Clip comes before background so the fill is cut to the rounded corners; in the reverse order
    // the colour would paint a square.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(size = 10.dp))
            .background(surfaceColor),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = title,
            color = titleColor,
            style = buttonStyle(),
            textAlign = TextAlign.Center
        )
    }
}
