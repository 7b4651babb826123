/*
 * Keeps composable lambdas as object fields, so the same instances can be passed as slot arguments
 * to the navigation top bar and its preview. The calls nest from the outside in.
 * themedPreviewScaffold sets team1SportsColors as the Material theme. previewScaffold places
 * previewTopBar in a BlueFrameScaffold with an empty body. previewTopBar renders
 * TopAppBarNavigation with a back button as its actions. The icon tint and the bar background read
 * MaterialTheme.colors, so they take the team colors only when composed under that theme.
 */
package com.brivaza.bfandroid.compose.ui.topappbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.res.painterResource
import com.brivaza.bfandroid.R
import com.brivaza.bfandroid.compose.ui.dock.BlueFrameScaffold
import com.brivaza.bfcompose.working.team1SportsColors
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

object ComposableSingletonsTopAppBarNavigationKt {
    /**
     * Empty row content for slots that take actions but should show nothing.
     */
    internal val emptyActions: @Composable RowScope.() -> Unit = {
    }

    /**
     * The same BackButton as backButtonActions, but without a RowScope receiver, for slots that
     * expect a plain composable.
     */
    internal val backButton: @Composable () -> Unit = { BackButton() }

    internal val emptyContent: @Composable () -> Unit = {
    }

    /**
     * The "Back" description is what accessibility services announce, and the tint follows the
     * theme's onBackground color.
     */
    internal val backIcon: @Composable () -> Unit = { Icon(
        painter = painterResource(id = R.drawable.ic_carrot_left),
        contentDescription = "Back",
        tint = MaterialTheme.colors.onBackground
    ) }

    /**
     * BackButton supplied as row content; previewTopBar passes it as the actions.
     */
    internal val backButtonActions: @Composable RowScope.() -> Unit = { BackButton() }

    /**
     * The insets padding comes before height and background. So the bar keeps
     * topBarNavigationHeight below the system bars, and the background is painted only inside the
     * padded area.
     */
    internal val previewTopBar: @Composable () -> Unit = { TopAppBarNavigation(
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
            .height(topBarNavigationHeight)
            .background(MaterialTheme.colors.background),
        isPopBackStackOnNavigation = true,
        actions = backButtonActions,
        title = "Some title"
    ) }

    /**
     * Ignores the PaddingValues the scaffold passes in, so the preview shows only the bar.
     */
    internal val emptyScaffoldContent: @Composable (PaddingValues) -> Unit = {
    }

    /**
     * Sets no theme of its own and relies on an enclosing MaterialTheme for its colors.
     */
    internal val previewScaffold: @Composable () -> Unit = {
    BlueFrameScaffold(
        topBar = previewTopBar,
        content = emptyScaffoldContent
    )
    }

    internal val themedPreviewScaffold: @Composable () -> Unit = {
        MaterialTheme(
            colors =  team1SportsColors(),
            content = previewScaffold
        )
    }
}
