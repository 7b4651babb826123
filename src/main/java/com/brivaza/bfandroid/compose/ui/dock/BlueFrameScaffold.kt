/*
 * Fixes the bottom bar's height and wraps Material's Scaffold so every screen shares the theme's
 * background and content colours. BlueFrameScaffold passes the bars, the content and the scaffold
 * state through unchanged. The caller owns the state when it passes one; otherwise a remembered
 * one is made.
 */
package com.brivaza.bfandroid.compose.ui.dock

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Height of the bottom navigation bar.
 */
val bottomNavHeight = 56.dp

/**
 * The app's scaffold: a top bar, the content, a bottom bar, and the snackbars of [scaffoldState]
 * (AppState shows its messages there). The content receives the padding that keeps it clear of
 * both bars.
 */
@Composable
fun BlueFrameScaffold(
    modifier: Modifier = Modifier,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    topBar: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit
) {
    // The colours are read from the theme on each recomposition, so a theme change restyles the
    // scaffold.
    Scaffold(
        modifier = modifier,
        scaffoldState = scaffoldState,
        topBar = topBar,
        bottomBar = bottomBar,
        backgroundColor = MaterialTheme.colors.background,
        contentColor = MaterialTheme.colors.onBackground,
        content = content
    )
}
