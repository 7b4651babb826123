/*
 * Draws a message centered in a fixed-size box, the shared visual for failed loads, styled by
 * errorSquareStyle unless the caller passes a style.
 */
package com.brivaza.bfcompose.error

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.brivaza.bfcompose.styles.errorSquareStyle

@Composable
fun ErrorSquare(
    modifier: Modifier = Modifier,
    width : Float,
    height : Float,
    message : String = "There was an error loading data",
    style : TextStyle = errorSquareStyle(),
) {
    // Float sizes are read as dp, so width 120f makes a 120.dp-wide box; the caller's modifier
    // comes ahead of these sizes in the chain.
    Box(modifier = modifier.width(width.dp).height(height.dp), contentAlignment = Alignment.Center) {
        Text(
            text = message,
            style = style
        )
    }
}
