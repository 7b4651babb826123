/*
 * Holds composable lambdas that each draw a TopAppBarNavigation with a fixed title and back-button
 * setting. Each takes a TopAppBarIdType but ignores it, so a bar looks the same whatever id is
 * passed. The fields are var, so code with internal access can replace any bar at runtime.
 */
package com.brivaza.bfandroid.compose.ui.navigation.navgraph

import androidx.compose.runtime.Composable
import com.brivaza.bfandroid.compose.ui.scaffold.TopAppBarIdType
import com.brivaza.bfandroid.compose.ui.topappbar.TopAppBarNavigation

object ComposableSingletonsContentGraphKt {
    internal var editFavoritesTopBar: @Composable (TopAppBarIdType) -> Unit = @Composable { it ->
        TopAppBarNavigation(title = "Edit", showBackButton = true)
    }
    internal var searchTopBar: @Composable (TopAppBarIdType) -> Unit = @Composable { it ->
        TopAppBarNavigation(title = "Search", showBackButton = true)
    }
    /**
     * The content and sheet bars pass an empty title and both show a back button, so they draw
     * identical bars.
     */
    internal var contentTopBar: @Composable (TopAppBarIdType) -> Unit = @Composable { it ->
        TopAppBarNavigation(title = "", showBackButton = true)
    }
    /**
     * Settings is the only bar here with showBackButton set to false; every other bar allows
     * going back.
     */
    internal var settingsTopBar: @Composable (TopAppBarIdType) -> Unit = @Composable { it ->
        TopAppBarNavigation(title = "Settings", showBackButton = false)
    }
    internal var sheetTopBar: @Composable (TopAppBarIdType) -> Unit = @Composable { it ->
        TopAppBarNavigation(title = "", showBackButton = true)
    }
}
