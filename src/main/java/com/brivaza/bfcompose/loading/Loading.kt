/*
 * Draws a circular progress spinner, with a 5 dp stroke and the theme's onSurface colour, in the
 * centre of a box that fills all the space it is given.
 */
package com.brivaza.bfcompose.loading

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LoadingSquare(modifier: Modifier = Modifier){
    // fillMaxSize is added after the caller's modifier, so size limits the caller set earlier in
    // the chain still bound the box.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            color = MaterialTheme.colors.onSurface,
            strokeWidth = 5.dp,
        )
    }
}
