package com.brivaza.bfandroid.compose.ui.navigation.navgraph

import androidx.compose.runtime.Composable
import com.brivaza.bfandroid.compose.ui.scaffold.TopAppBarIdType
import com.brivaza.bfandroid.compose.ui.topappbar.TopAppBarNavigation

/**
 * Each bar lambda ignores its TopAppBarIdType argument, so the title and back flag are fixed per
 * lambda.
 */
object `ComposableSingletons$ContentGraphKt` {
    internal var lambda_1: @Composable (TopAppBarIdType) -> Unit = @Composable { it ->
        TopAppBarNavigation(title = "Edit", canNavigateBack = true)
    }
    internal var lambda_2: @Composable (TopAppBarIdType) -> Unit = @Composable { it ->
        TopAppBarNavigation(title = "Search", canNavigateBack = true)
    }
    internal var lambda_3: @Composable (TopAppBarIdType) -> Unit = @Composable { it ->
        TopAppBarNavigation(title = "", canNavigateBack = true)
    }
    /**
     * Settings is the only bar here with canNavigateBack set to false; every other bar allows
     * going back.
     */
    internal var lambda_4: @Composable (TopAppBarIdType) -> Unit = @Composable { it ->
        TopAppBarNavigation(title = "Settings", canNavigateBack = false)
    }
    internal var lambda_5: @Composable (TopAppBarIdType) -> Unit = @Composable { it ->
        TopAppBarNavigation(title = "", canNavigateBack = true)
    }
}
