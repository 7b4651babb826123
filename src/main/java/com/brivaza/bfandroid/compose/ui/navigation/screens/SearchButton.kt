/*
 * Draws a row with a wide clickable title button and, only when a cancel callback is supplied, a
 * square "X" button to its right. Both buttons share the corner radius, the theme's
 * secondaryVariant background and the text style built by style().
 */
package com.brivaza.bfandroid.compose.ui.navigation.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Corner radius used by both buttons' clip shapes.
 */
private val cornerRadius = 2.dp

@Composable
fun SearchButton(
    modifier: Modifier = Modifier,
    title: String,
    onMain: () -> Unit = {},
    onCancel: (() -> Unit)? = null
) {
    BoxWithConstraints(
        modifier = modifier,
    ) {
        // The cancel button is a square as tall as the available height
        val size = this.maxHeight
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Clipping before background and clickable keeps the fill and the click ripple inside
            // the rounded corners. As a weighted child, this box gets a share of the width left
            // after the fixed-size cancel box is measured.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(cornerRadius))
                    .background(color = MaterialTheme.colors.secondaryVariant)
                    .weight(10f)
                    .fillMaxHeight()
                    .clickable { onMain() },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = title,
                    style = style()
                )
            }
            // With no cancel callback, no spacer is added, and the main box is the only weighted
            // child, so it fills the whole row width.
            if (onCancel != null) {
                // The gap and main box split the leftover width 0.3 to 10. For example, 206dp left
                // over gives a 6dp gap and a 200dp main box.
                Spacer(Modifier.weight(0.3f))
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(cornerRadius))
                        .size(size)
                        .background(color = MaterialTheme.colors.secondaryVariant)
                        .clickable { onCancel() },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "X",
                        style = style()
                    )
                }
            }
        }
    }
}

/**
 * Reads MaterialTheme colors, so it has to be called from composition, as both Text calls do.
 */
@Composable
private fun style(): TextStyle {
    return TextStyle(
        color = MaterialTheme.colors.onSecondary,
        fontSize = 18.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.Default,
        textAlign = TextAlign.Center,
    )
}
