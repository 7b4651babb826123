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

object ComposableSingletonsTopAppBarRootAppKt {
    /**
     * No search app config id, so the search button passes null. A new SavedStateHandle starts
     * empty. Insets padding must stay inside composed, because rememberInsetsPaddingValues needs a
     * composition.
     */
    @Suppress("ObjectPropertyName")
    internal val `lambda-1`: @Composable () -> Unit = {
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
     * The PaddingValues argument is ignored, so only the top bar is filled.
     */
    @Suppress("ObjectPropertyName")
    internal val `lambda-2`: @Composable (PaddingValues) -> Unit = {
    }

    @Suppress("ObjectPropertyName")
    internal val `lambda-3`: @Composable () -> Unit = {
    BlueFrameScaffold(
        topBar = `lambda-1`,
        content = `lambda-2`
    )
    }

    /**
     * The theme is outermost so the background color read in lambda-1 comes from
     * team1SportsColors.
     */
    @Suppress("ObjectPropertyName")
    internal val `lambda-4`: @Composable () -> Unit = {
        MaterialTheme(
            colors =  team1SportsColors(),
            content = `lambda-3`
        )
    }
}
