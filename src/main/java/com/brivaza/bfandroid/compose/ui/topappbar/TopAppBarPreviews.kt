/*
 * Gives previews a themed frame. A composable marked with DarkLightPreviews is drawn twice, and
 * the uiMode flag switches the system night setting, so theme code that follows that setting shows
 * in both modes. BfComposeTheme hands the content straight to the app theme. ScaffoldWithTopBarNav
 * stacks a bar above the content in a Column, so the content starts right under the bar.
 */
package com.brivaza.bfandroid.compose.ui.topappbar

import android.content.res.Configuration
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.brivaza.bfcompose.theme.BlueFrameAppTheme

/**
 * Previews a composable once in the light and once in the dark system theme.
 */
@Preview(name = "Light", uiMode = Configuration.UI_MODE_NIGHT_NO, showBackground = true)
@Preview(name = "Dark", uiMode = Configuration.UI_MODE_NIGHT_YES, showBackground = true)
annotation class DarkLightPreviews

/**
 * The app theme with its default palette, for previews.
 */
@Composable
fun BfComposeTheme(content: @Composable () -> Unit) {
    BlueFrameAppTheme(content = content)
}

/**
 * A bar of [topColor] holding the navigation and top bar actions, with the content below it.
 */
@Composable
fun ScaffoldWithTopBarNav(
    navAndTopBarActions: @Composable RowScope.() -> Unit,
    topColor: Color,
    content: @Composable () -> Unit
) {
    Column {
        // With an empty title the bar shows only the actions, which TopAppBar lines up at its end.
        TopAppBar(
            title = {},
            actions = navAndTopBarActions,
            backgroundColor = topColor
        )
        content()
    }
}
