/*
 * Sizes a SimpleInfoCell by a fraction of the available width and an aspect ratio. It then
 * forwards the title, image, loading and favorite flags and the click handler to it.
 */
package com.brivaza.bfcompose.working.cells.simpleinfo

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Width over height of a simple info cell, 355 px by 264 px, whose poster (seven ninths of the
 * height) is then about 16:9.
 */
private const val simpleInfoCellRatio = 355f / 264f

/**
 * A [SimpleInfoCell] sized by [ratio] (width over height): in a bounded width it takes
 * [widthFraction] of it, in a horizontal row the row's height sets the size.
 */
@Composable
fun ContainedSimpleInfoCell(
    modifier: Modifier = Modifier,
    title: String,
    imageUrl: String,
    isLoading: Boolean = false,
    showsFavor: Boolean = false,
    isFavored: Boolean = false,
    onClick: () -> Unit = SimpleInfoCellNoOp,
    widthFraction: Float = 1f,
    ratio: Float = simpleInfoCellRatio,
) {
    // Width is set first, then the height follows from the ratio: widthFraction 0.5 of a 600 px
    // width gives 300 px, and the default ratio 355 / 264 gives 300 × 264 / 355 ≈ 223 px high.
    SimpleInfoCell(
        modifier = modifier
            .fillMaxWidth(widthFraction)
            .aspectRatio(ratio),
        text = title,
        posterUrl = imageUrl,
        isLoading = isLoading,
        showFavorites = showsFavor,
        isFavored = isFavored,
        onItemClicked = onClick,
    )
}
