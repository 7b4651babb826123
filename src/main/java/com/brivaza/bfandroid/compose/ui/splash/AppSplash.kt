/*
 * Draws a splash screen that layers a stretched full-screen background, a centered logo and a
 * loading throbber near the bottom edge. The preview renders it inside a window-insets provider.
 */
package com.brivaza.bfandroid.compose.ui.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brivaza.bfandroid.R
import com.brivaza.bfcompose.util.SizeAdjustableThrobber
import com.google.accompanist.insets.ProvideWindowInsets

@Composable
internal fun AppSplash(
    modifier: Modifier = Modifier
) {
    // Children stack in order, so each later one draws over the background, and center alignment
    // puts the logo mid-screen.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {

        // FillBounds stretches the image to the box without keeping its aspect ratio, so it can
        // distort.
        Image(
            painter = painterResource(id = R.drawable.android_mobile_icon_background),
            contentDescription = "Launcher",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        // Width is 60% of the box and aspectRatio derives height from it: 240dp wide gives about
        // 94dp tall.
        Image(
            painter = painterResource(id = R.drawable.powered_by_hudl_light),
            contentDescription = "Logo",
            modifier = Modifier
                .fillMaxWidth(0.6f)
                .aspectRatio(2.5625f)
        )

        // Loading indicator pinned to the bottom of the screen
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = 20.dp),
            contentAlignment = Alignment.BottomCenter
        ) {
            SizeAdjustableThrobber(
                modifier = Modifier.size(60.dp),
                color = MaterialTheme.colors.onBackground
            )
        }
    }
}

@Preview
@Composable
fun AppSplashPreview() {
    // ProvideWindowInsets makes window insets available to the preview's composables.
    ProvideWindowInsets {
        AppSplash()
    }
}
