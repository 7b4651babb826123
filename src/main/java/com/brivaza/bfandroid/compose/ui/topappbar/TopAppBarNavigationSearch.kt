package com.brivaza.bfandroid.compose.ui.topappbar

import androidx.compose.foundation.layout.Box
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * @param modifier modifier
 * @param title String to show in top app bar
 * @param showBackButton Whether to put the back press icon in the top app bar
 * @param onSearchPressed Call back when the search button is pressed
 * @param searchAppConfigId App Config Id of the search
 */
@Composable
fun TopAppBarNavigationSearch(
    modifier: Modifier = Modifier,
    title: String,
    showBackButton: Boolean,
    onSearchPressed: (searchAppConfigId: String?) -> Unit = {},
    searchAppConfigId: String?,
) {
    // The click handler is remembered with onSearchPressed and searchAppConfigId as keys, so
    // IconButton gets the same lambda across recompositions until either one changes. A null
    // searchAppConfigId is passed to onSearchPressed as is.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart, content = {
        TopAppBarNavigation(
            modifier = Modifier,
            alternativeActionButton = {
                IconButton(onClick = remember(onSearchPressed, searchAppConfigId) { { onSearchPressed(searchAppConfigId) } }, content = ComposableSingletonsTopAppBarNavigationSearchKt.searchIcon)
            },
            title = title,
            showBackButton = showBackButton
        )
    })
}
