/*
 * Declares a contract for showing and hiding top app bar content keyed by a presenter id and a
 * height, exposing presenter, height and visibility as mutable Compose state.
 */
package com.brivaza.bfandroid.compose.ui.search

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

import com.brivaza.bfandroid.compose.ui.scaffold.TopAppBarIdType

interface TopAppBarController {
    var currentPresenterId: MutableState<TopAppBarIdType?>
    fun showTopBarContent(
        presenterId: TopAppBarIdType,
        topBarHeight: Dp,
        content: @Composable (TopAppBarIdType) -> Unit
    )

    fun hideTopBar()
    val topBarHeight: MutableState<Dp>
    val topBarContent: @Composable (TopAppBarIdType) -> Unit
    val isTopBarVisible: MutableState<Boolean>
}
