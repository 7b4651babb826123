package com.brivaza.bfandroid.compose.ui.topappbar

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.brivaza.bfandroid.R
import coil.compose.ImagePainter
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter

@Composable
fun TopAppBarBanner(modifier: Modifier = Modifier, title: String, imageUrl: String) {
    BoxWithConstraints(modifier) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // Shows the default broadcast background until the image loads, then crossfades, using
            // the image loader provided to the composition.
            val painter = rememberImagePainter(
                data = imageUrl,
                imageLoader = LocalImageLoader.current,
                // Always start a new request when the painter's inputs change
                onExecute = ImagePainter.ExecuteCallback { _, _ -> true },
                builder = {
                    crossfade(true)
                    placeholder(R.drawable.default_broadcast_background)
                },
            )
            // No content description because the title is rendered as text below, so the image is
            // treated as decorative. Weighted, it takes the height that the title leaves.
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.weight(1f).fillMaxSize()
            )
            Text(title)
        }
    }
}
