package com.brivaza.bfandroid.compose.ui.topappbar

import android.app.Activity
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
import androidx.compose.material.icons.filled.ArrowBack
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
    showBackButton: Boolean = false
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
        // A transparent background lets the Box background show through behind the overlaid title.
        TopAppBar(
            title = {},
            // The back button slot is left empty when it is not requested
            navigationIcon = if (showBackButton) {
                { BackButton() }
            } else null,
            actions = actions,
            backgroundColor = Color.Transparent,
            contentColor = Color.Transparent
        )
    }
}

@Composable
private fun BackButton(modifier: Modifier = Modifier) {
    // The context may not be an Activity, for example a wrapped context or a preview, so the back
    // button then does nothing.
    val activity = (LocalContext.current as? Activity)

    IconButton(
        onClick = { activity?.onBackPressed() },
        modifier = modifier,
        content = {
            Icon(
                imageVector = Icons.Filled.ArrowBack,
                contentDescription = null
            )
        }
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
