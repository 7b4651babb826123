/*
 * Builds a preview of the root app top bar from composable lambdas kept as object fields.
 * themedPreviewScaffold applies team1SportsColors, and previewScaffold puts previewTopBar in a
 * BlueFrameScaffold with an empty body. previewTopBar renders TopAppBarRootApp padded by the
 * system-bar insets on all four sides. Because the padding comes before height and background, the
 * bar keeps topBarRootAppHeight below those insets and its background is painted only inside them.
 */
package com.brivaza.bfandroid.compose.ui.topappbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.lifecycle.SavedStateHandle
import com.brivaza.bfandroid.compose.ui.dock.BlueFrameScaffold
import com.brivaza.bfcompose.working.team1SportsColors
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

/**
 * Each field is created once with the object and reused on every composition that references it.
 */
object ComposableSingletonsTopAppBarRootAppKt {
    /**
     * No search app config id, so the search button passes null. A new SavedStateHandle starts
     * empty. Insets padding must stay inside composed, because rememberInsetsPaddingValues needs a
     * composition.
     */
    internal val previewTopBar: @Composable () -> Unit = {
        TopAppBarRootApp(
            searchAppConfigId = null,
            savedStateHandle = SavedStateHandle(),
            modifier = Modifier.composed { padding(
                rememberInsetsPaddingValues(
                    insets = LocalWindowInsets.current.systemBars,
                    applyStart = true,
                    applyTop = true,
                    applyEnd = true,
                    applyBottom = true
                )
            )
            }
                .fillMaxWidth()
                .height(topBarRootAppHeight)
                .background(MaterialTheme.colors.background)
        ) }

    /**
     * Ignores the PaddingValues from the scaffold, so nothing but the top bar is laid out.
     */
    internal val emptyScaffoldContent: @Composable (PaddingValues) -> Unit = {
    }

    /**
     * Sets no theme itself, so previewTopBar's background falls back to the default Material
     * colors unless an outer MaterialTheme supplies them.
     */
    internal val previewScaffold: @Composable () -> Unit = {
    BlueFrameScaffold(
        topBar = previewTopBar,
        content = emptyScaffoldContent
    )
    }

    /**
     * The theme is outermost so the background color read in previewTopBar comes from
     * team1SportsColors.
     */
    internal val themedPreviewScaffold: @Composable () -> Unit = {
        MaterialTheme(
            colors =  team1SportsColors(),
            content = previewScaffold
        )
    }
}
