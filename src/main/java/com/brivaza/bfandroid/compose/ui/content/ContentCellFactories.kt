/*
 * Adapts two model types to the shared CellFactory interface, so the generic row item list can
 * draw them. Each factory wraps ContainedSimpleInfoCell in a MaterialTheme built from the team
 * colours and the app's typography and shapes. It maps the item's title and image URL onto the
 * cell and hands the whole item back on click. A null image URL becomes an empty string.
 */
package com.brivaza.bfandroid.compose.ui.content

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.brivaza.bfcompose.cells.CellFactory
import com.brivaza.bfcompose.theme.shapes
import com.brivaza.bfcompose.theme.typography
import com.brivaza.bfcompose.working.cells.simpleinfo.ContainedSimpleInfoCell
import com.brivaza.bfcompose.working.team1SportsColors
import com.brivaza.bfsdk.models.api.VideoSourceSchedule
import com.brivaza.bfsdk.models.appconfig.BFSponsor

/**
 * A sponsor as a contained info cell: its title over its logo.
 */
class SponsorCellFactory : CellFactory<BFSponsor> {
    @Composable
    override fun Cell(modifier: Modifier, item: BFSponsor, isLoading: Boolean, onItemClicked: (BFSponsor) -> Unit) {
        // The theme is applied around each cell, so the cell looks the same whatever theme
        // surrounds the row.
        MaterialTheme(colors = team1SportsColors(), typography = typography, shapes = shapes) {
            ContainedSimpleInfoCell(
                modifier = modifier,
                title = item.title,
                imageUrl = item.imageUrl?.toString() ?: "",
                isLoading = isLoading,
                onClick = { onItemClicked(item) }
            )
        }
    }
}

/**
 * A scheduled video source as a contained info cell: its title over its image.
 */
class VideoSourceScheduleCellFactory : CellFactory<VideoSourceSchedule> {
    @Composable
    override fun Cell(
        modifier: Modifier,
        item: VideoSourceSchedule,
        isLoading: Boolean,
        onItemClicked: (VideoSourceSchedule) -> Unit
    ) {
        // A schedule's picture is its largeImage; no other image field is used.
        MaterialTheme(colors = team1SportsColors(), typography = typography, shapes = shapes) {
            ContainedSimpleInfoCell(
                modifier = modifier,
                title = item.title,
                imageUrl = item.largeImage?.toString() ?: "",
                isLoading = isLoading,
                onClick = { onItemClicked(item) }
            )
        }
    }
}
