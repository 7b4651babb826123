/*
 * A list row for an on/off option: a one-line title that takes the width the check mark leaves,
 * then the mark itself, both in onPrimary. The row only reports clicks. The caller owns the on/off
 * state and passes it back through hasIcon, so the mark changes only when the caller recomposes
 * with a new value.
 */
package com.brivaza.bfcompose.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * A full-width, clickable row with [title] at the start and, when [hasIcon] is set, a check mark
 * at the end showing the option is on. The caller's modifier sets the height.
 */
@Composable
fun ToggleableListRow(
    modifier: Modifier = Modifier,
    title: String,
    onClick: () -> Unit = {},
    hasIcon: Boolean = false,
) {
    // Clickable comes before the padding, so the whole width, padding included, takes taps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weighted children are measured after the others, so the icon takes its size first. A
        // long title then ends in an ellipsis instead of pushing the mark off the row.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.body1,
            color = MaterialTheme.colors.onPrimary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // Without the mark, the weighted title takes the whole row.
        if (hasIcon) {
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = "On",
                tint = MaterialTheme.colors.onPrimary
            )
        }
    }
}
