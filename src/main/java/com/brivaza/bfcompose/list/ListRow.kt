/*
 * A one-line text row for lists. The title is coloured onPrimary, so it reads on a
 * primary-coloured background, and the caller's modifier comes first so its size bounds the row.
 */
package com.brivaza.bfcompose.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * A full-width, clickable row holding one line of [title] in onPrimary, at the start or, with
 * [isCenterAligned], in the middle. The caller's modifier sets the height.
 */
@Composable
fun ListRow(
    modifier: Modifier = Modifier,
    title: String,
    action: () -> Unit = {},
    isCenterAligned: Boolean = false,
) {
    // Clickable comes before the padding, so the whole width, padding included, takes taps and
    // shows the ripple.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = action)
            .padding(horizontal = 16.dp),
        contentAlignment = if (isCenterAligned) Alignment.Center else Alignment.CenterStart
    ) {
        // One line with an ellipsis keeps the row at the caller's height, whatever the title's
        // length.
        Text(
            text = title,
            style = MaterialTheme.typography.body1,
            color = MaterialTheme.colors.onPrimary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
