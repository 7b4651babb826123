/*
 * Shows the bottom navigation bar only while the controller's visibility flag is true, drawing
 * BottomBar at bottomNavHeight inside a BlueFrameSurface tinted with the theme's primary colour.
 */
package com.brivaza.bfandroid.compose.ui.dock

import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.brivaza.bfandroid.compose.ui.bottombar.BottomBar
import com.brivaza.bfandroid.compose.ui.navigation.BottomBarSection

@Composable
fun BlueFrameBottomBar(
    sections: List<BottomBarSection>,
    contentColor: Color = Color.White,
    bottomBarController: BottomBarController,
) {
    // When the flag is false, nothing is emitted, so the bar takes no layout space.
    if (bottomBarController.isBottomBarVisible.value) {
        BlueFrameSurface(
            color = MaterialTheme.colors.primary,
            contentColor = contentColor
        ) {
            // BottomBar receives the same controller whose flag gates it here.
            BottomBar(
                modifier = Modifier.height(bottomNavHeight),
                sections = sections,
                bottomBarController = bottomBarController
            )
        }
    }
}
