/*
 * Wraps BroadcastCell in a box whose aspect ratio makes the poster 16:9. It maps this function's
 * parameter names onto BroadcastCell's and adds an optional white selection border.
 */
package com.brivaza.bfcompose.working.cells.broadcastcell

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import coil.annotation.ExperimentalCoilApi

/**
 * Width over height of a broadcast cell whose poster, 0.6724 of the cell's height, is 16:9.
 */
private const val containedBroadcastCellRatio = 16f / 9f * 0.67241377f

/**
 * A [BroadcastCell] in a box of its own aspect ratio, so the caller only has to bound one side:
 * the width in a vertical list, the height in a horizontal row. [isSelected] draws the white
 * border that focus draws.
 */
@OptIn(ExperimentalCoilApi::class)
@Composable
fun ContainedBroadcastCell(
    modifier: Modifier = Modifier,
    title: String,
    siteTitle: String,
    category: String,
    thumbnailUrl: String,
    restrictToRegion: Boolean,
    requireLogin: Boolean,
    startDateStr: String,
    startTimeStr: String,
    isLiveNow: Boolean,
    isLiveToday: Boolean = false,
    isLoading: Boolean,
    isSelected: Boolean = false,
    onItemClicked: () -> Unit = BroadcastCellNoOp,
) {
    // aspectRatio comes after the caller's modifier, so it fits within the caller's bounds: a 300
    // px width gives a height of about 251 px (ratio 1.195). The poster takes about 169 px of
    // that, and 300 / 169 ≈ 16 / 9.
    Box(modifier = modifier.aspectRatio(containedBroadcastCellRatio)) {
        // An empty Modifier when not selected, so the chain below is unchanged; the 3 dp border is
        // rounded by cellCornerRadius.
        val selectedBorder =
            if (isSelected) Modifier.border(3.dp, Color.White, RoundedCornerShape(cellCornerRadius))
            else Modifier
        // fillMaxSize makes the cell take the whole ratio box, and the border, applied after it,
        // outlines that full area.
        BroadcastCell(
            modifier = Modifier
                .fillMaxSize()
                .then(selectedBorder),
            broadcastTitle = title,
            broadcastSiteTitle = siteTitle,
            broadcastSectionTitle = category,
            posterUrl = thumbnailUrl,
            isGeoBlocked = restrictToRegion,
            requiresLoginOrPurchase = requireLogin,
            broadcastStartDate = startDateStr,
            broadcastStartTime = startTimeStr,
            isBroadcastLive = isLiveNow,
            isBroadcastLiveToday = isLiveToday,
            isLoading = isLoading,
            onItemClicked = onItemClicked,
        )
    }
}
