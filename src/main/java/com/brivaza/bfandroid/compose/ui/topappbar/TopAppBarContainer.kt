/*
 * Draws the top app bar from the state held by a TopAppBarController. When the controller's
 * visibility flag is set, it shows a full-width box below the status bar, sized by the
 * controller's height and filled with the theme background. The controller's topBarContent then
 * renders whatever belongs to the current presenter id.
 */
package com.brivaza.bfandroid.compose.ui.topappbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.brivaza.bfandroid.compose.ui.scaffold.TopAppBarIdType
import com.brivaza.bfandroid.compose.ui.search.TopAppBarController
import com.google.accompanist.insets.statusBarsPadding

@Composable
fun TopAppBarContainer(topAppBarController: TopAppBarController) {

    // A null presenter id falls back to TopAppBarIdType.Empty, so topBarContent always receives a
    // non-null id.
    val topBarIdType = topAppBarController.currentPresenterId.value ?: TopAppBarIdType.Empty

    // When the bar is hidden nothing is emitted at all, including the status bar padding.
    if (topAppBarController.isTopBarVisible.value) {
        Box(modifier = Modifier
            .statusBarsPadding()
            .fillMaxWidth()
            .height(topAppBarController.topBarHeight.value)
            .background(MaterialTheme.colors.background)
            ,
            contentAlignment = Alignment.TopStart
        ) {
            topAppBarController.topBarContent(topBarIdType)
        }
    }

}
