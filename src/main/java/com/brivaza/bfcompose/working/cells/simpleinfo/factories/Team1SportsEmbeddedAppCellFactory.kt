/*
 * Renders one BFApp as a Compose cell. The layout is chosen by the CellType given at construction,
 * inside a MaterialTheme built from team1SportsColors and the shared typography and shapes. Every
 * variant sends the same item back to onItemClicked when clicked.
 */
package com.brivaza.bfcompose.working.cells.simpleinfo.factories

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.brivaza.bfcompose.cells.CellFactory
import com.brivaza.bfcompose.cells.CellType
import com.brivaza.bfcompose.theme.shapes
import com.brivaza.bfcompose.theme.typography
import com.brivaza.bfcompose.working.team1SportsColors
import com.brivaza.bfcompose.working.cells.ottCellRatio
import com.brivaza.bfcompose.working.cells.simpleinfo.ContainedSimpleInfoCell
import com.brivaza.bfcompose.working.cells.simpleinfo.ListCell
import com.brivaza.bfsdk.models.appconfig.BFApp

class Team1SportsEmbeddedAppCellFactory(private val cellType: CellType? = null) : CellFactory<BFApp> {

    @Composable
    override fun Cell(
        modifier: Modifier,
        item: BFApp,
        isLoading: Boolean,
        onItemClicked: (BFApp) -> Unit
    ) {
        MaterialTheme(
            colors = team1SportsColors(),
            typography = typography,
            shapes = shapes
        ) {
            // List gets a title-only ListCell. OTT and every other value, including the default
            // null, get a ContainedSimpleInfoCell built from the title and the large thumbnail
            // URL, with a null thumbnail passed as an empty string.
            when(cellType) {
                CellType.List -> ListCell(modifier = modifier, title = item.title, onClicked = { onItemClicked(item) })
                // OTT differs from the fallback branch only by widthFraction 1f and ottCellRatio.
                // Only the List branch uses the passed modifier.
                CellType.OTT -> ContainedSimpleInfoCell(title = item.title, imageUrl = item.thumbnailLargeUrl?.toString() ?: "", isLoading = isLoading, onClick = { onItemClicked(item) }, widthFraction = 1f, ratio = ottCellRatio)
                else -> ContainedSimpleInfoCell(title = item.title, imageUrl = item.thumbnailLargeUrl?.toString() ?: "", isLoading = isLoading, onClick = { onItemClicked(item) })
            }
        }
    }
}
