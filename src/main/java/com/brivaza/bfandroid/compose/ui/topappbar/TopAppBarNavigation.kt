package com.brivaza.bfandroid.compose.ui.topappbar

import android.app.Activity
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.SelfImprovement
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.brivaza.bfcompose.styles.topBarTitleStyle
import com.google.accompanist.insets.ProvideWindowInsets

val topBarNavigationHeight = 50.dp
@Composable
fun TopAppBarNavigation(
    modifier: Modifier = Modifier,
    actions: @Composable RowScope.() -> Unit = {
        ConfigNavDrawerButton()
    },
    title: String,
    showBackButton: Boolean = false,
    isPopBackStackOnNavigation: Boolean = false,
    customBackButton: (@Composable () -> Unit)? = null,
    alternativeActionButton: (@Composable () -> Unit)? = null
) {
    // The title is drawn in the Box beneath the app bar rather than in its title slot, so it stays
    // centred across the full width however wide the back button or actions are.
    Box(
        modifier = modifier
            .background(MaterialTheme.colors.background)
            .padding(vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        // At 70% width and centred, 15% is left on each side, which keeps long titles from running
        // under the back button or the actions.
        Text(
            modifier = Modifier.fillMaxWidth(0.7f),
            text = title,
            style = topBarTitleStyle()
        )
        // A transparent background lets the Box background show through behind the overlaid title;
        // the buttons and icons are drawn in the background's content colour.
        TopAppBar(
            title = {},
            // A custom button takes the back button's slot; otherwise the slot is left empty when
            // the back button is not requested
            navigationIcon = customBackButton ?: if (showBackButton) {
                { BackButton(popBackStack = isPopBackStackOnNavigation) }
            } else null,
            // An alternative action button replaces the default actions
            actions = if (alternativeActionButton != null) {
                { alternativeActionButton() }
            } else actions,
            backgroundColor = Color.Transparent,
            contentColor = MaterialTheme.colors.onBackground
        )
    }
}

/**
 * With popBackStack the press goes to the back dispatcher, which pops the navigation back stack;
 * otherwise it goes to the activity's own back handling.
 */
@Composable
internal fun BackButton(modifier: Modifier = Modifier, popBackStack: Boolean = false) {
    // The context may not be an Activity, for example a wrapped context or a preview, so the back
    // button then does nothing.
    val activity = (LocalContext.current as? Activity)
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    IconButton(
        onClick = { if (popBackStack) backDispatcher?.onBackPressed() else activity?.onBackPressed() },
        modifier = modifier,
        content = ComposableSingletonsTopAppBarNavigationKt.backIcon
    )
}

@DarkLightPreviews
@Composable
fun PreviewTopBarNavigation() {
    ProvideWindowInsets {
        BfComposeTheme {
            Surface {
                ScaffoldWithTopBarNav(
                    navAndTopBarActions = {
                        Icon(Icons.Default.Language, contentDescription = "")
                        Icon(Icons.Default.AccountCircle, contentDescription = "")
                        Icon(Icons.Default.SelfImprovement, contentDescription = "")
                    },
                    topColor = Color.DarkGray
                ){
                    Text(
                        text="Finding Jane form body",
                        style = topBarTitleStyle()
                    )
                }
            }
        }
    }
}
