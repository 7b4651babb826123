/*
 * Shows a clickable row with a checked or unchecked icon followed by a title, plus a preview of
 * both states. The caller owns the checked state: it passes isChecked in and handles changes in
 * onClick.
 */
package com.brivaza.bfandroid.compose.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.brivaza.bfandroid.R
import com.brivaza.bfcompose.styles.checkableTitleStyle
import com.google.accompanist.insets.ProvideWindowInsets

@Preview(showBackground = true)
@Composable
private fun CheckableListItemPreview() {
    // Both preview rows share this modifier, so each is full width and 30dp tall, one above the
    // other.
    val modifier = Modifier.fillMaxWidth().height(30.dp)
    ProvideWindowInsets {
        Column {
            CheckableListItem(modifier = modifier, title = "Something", isChecked = true)
            CheckableListItem(modifier = modifier, title = "Something", isChecked = false)
        }
    }
}

/**
 * The item holds no state, so it changes its icon only when the caller recomposes it with a new
 * isChecked; title has no default and must always be passed.
 */
@Composable
fun CheckableListItem(
    modifier: Modifier = Modifier,
    isChecked: Boolean = false,
    onClick: () -> Unit = {},
    title: String
) {
    // The clickable is appended after the caller's modifier, so the tap area matches the box as
    // sized by the caller.
    BoxWithConstraints(modifier = modifier.clickable { onClick() }, contentAlignment = Alignment.Center) {
        Row(modifier = Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
            val icon = if (isChecked) R.drawable.ic_selected else R.drawable.ic_unselected
            // Sizes are given in pixels and converted to dp with the current density
            val iconSize = with(LocalDensity.current) { 30.toDp() * 2 }

            // ContentScale.Fit keeps the vector's aspect ratio inside the square icon area.
            Image(
                ImageVector.vectorResource(id = icon),
                contentDescription = "Checked",
                modifier = Modifier.size(iconSize),
                alignment = Alignment.Center,
                contentScale = ContentScale.Fit
            )
            // The start gap is 8 * 2 = 16 px, converted the same way as the icon size.
            Text(
                text = title,
                modifier = Modifier.padding(start = with(LocalDensity.current) { 8.toDp() * 2 }),
                color = MaterialTheme.colors.onSurface,
                style = checkableTitleStyle()
            )
        }
    }
}
