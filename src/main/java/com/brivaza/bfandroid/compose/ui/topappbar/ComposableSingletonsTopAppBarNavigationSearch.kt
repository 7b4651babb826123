/*
 * Keeps the search icon as one reusable composable lambda. It draws ic_search_tab_icon, labeled
 * "Search" for accessibility, and tints it with the current theme's onBackground color.
 */
package com.brivaza.bfandroid.compose.ui.topappbar

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.brivaza.bfandroid.R

object ComposableSingletonsTopAppBarNavigationSearchKt {
    internal val searchIcon: @Composable () -> Unit = { Icon(
        painter = painterResource(id = R.drawable.ic_search_tab_icon),
        contentDescription = "Search",
        tint = MaterialTheme.colors.onBackground
    ) }
}
