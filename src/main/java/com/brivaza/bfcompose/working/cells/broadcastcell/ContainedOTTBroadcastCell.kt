/*
 * Reserves a box of ottCellRatio (332 by 355, about 0.935) for BroadcastCellOTT and forwards the
 * parameters under BroadcastCellOTT's names. Unlike ContainedBroadcastCell, it has no selection
 * border.
 */
package com.brivaza.bfcompose.working.cells.broadcastcell

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.brivaza.bfcompose.working.cells.ottCellRatio

/**
 * A [BroadcastCellOTT] in a box of [ottCellRatio], so the caller only has to bound one side: the
 * width in a vertical list, the height in a horizontal row.
 */
@Composable
fun ContainedOTTBroadcastCell(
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
    onItemClicked: () -> Unit = BroadcastCellOTTNoOp,
) {
    // A row 355 px high gives a box 332 px wide, and a column 332 px wide gives a box 355 px high.
    Box(modifier = modifier.aspectRatio(ottCellRatio)) {
        // No modifier is passed on, so the cell lays itself out within the box's constraints.
        BroadcastCellOTT(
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
