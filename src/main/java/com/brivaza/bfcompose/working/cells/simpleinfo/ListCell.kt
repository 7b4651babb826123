/*
 * Renders a one-line row that can be focused and clicked. An interaction source tracks focus, the
 * border color switches on that state, and the title is cut to one line with an ellipsis.
 */
package com.brivaza.bfcompose.working.cells.simpleinfo

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * A full-width, one-line cell for list layouts: [title] on the surface color, a white border while
 * focused. The caller's modifier sets the height.
 */
@Composable
fun ListCell(
    modifier: Modifier = Modifier,
    title: String,
    onClicked: () -> Unit = SimpleInfoCellNoOp,
) {
    // Remembered so that the same source, and the focus state it reports, lasts across
    // recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    // Reads focus events from the source given to focusable below; the border color follows this
    // value.
    val isFocused by interactionSource.collectIsFocusedAsState()
    // Order matters here. Background, border and clickable all cover the whole cell, and padding
    // comes last so only the text is inset. An unfocused cell draws a transparent border, and
    // because a border takes no layout space, the size stays the same.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .border(1.dp, if (isFocused) Color.White else Color.Transparent)
            .focusable(true, interactionSource)
            .clickable(onClick = onClicked)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        // maxLines 1 with Ellipsis cuts a long title at the end instead of wrapping it.
        Text(
            text = title,
            style = MaterialTheme.typography.body1,
            color = MaterialTheme.colors.onSurface,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
