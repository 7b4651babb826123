/*
 * Renders a BFSite as a themed cell whose layout depends on the configured CellType. List gives a
 * 40dp row showing only the title, while OTT and every other type give an image cell with loading
 * and favorite state. Every branch is wrapped in a MaterialTheme built from team1SportsColors and
 * the shared typography and shapes. Every click reports the same item back through onItemClicked.
 */
package com.brivaza.bfcompose.working.cells.simpleinfo.factories

import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brivaza.bfcompose.cells.CellFactory
import com.brivaza.bfcompose.cells.CellType
import com.brivaza.bfcompose.theme.shapes
import com.brivaza.bfcompose.theme.typography
import com.brivaza.bfcompose.viewmodel.FavoriteSitesViewModel
import com.brivaza.bfcompose.working.team1SportsColors
import com.brivaza.bfcompose.working.cells.ottCellRatio
import com.brivaza.bfcompose.working.cells.simpleinfo.ContainedSimpleInfoCell
import com.brivaza.bfcompose.working.cells.simpleinfo.ListCell
import com.brivaza.bfsdk.models.api.BFSite

class Team1SportsSiteCellFactory(
    private val cellType: CellType? = null,
    private val shouldShowFavor: Boolean,
    private val favoritesViewModel: FavoriteSitesViewModel,
) : CellFactory<BFSite> {
    @Composable
    override fun Cell(
        modifier: Modifier,
        item: BFSite,
        isLoading: Boolean,
        onItemClicked: (BFSite) -> Unit
    ) {
        // A site whose id is missing from the favorites map counts as not favored. The value is
        // read once, before the theme, so both image branches share it.
        val isFavored = favoritesViewModel.favorites[item.id] ?: false

        MaterialTheme(
            colors = team1SportsColors(),
            typography = typography,
            shapes = shapes
        ) {
            // cellType defaults to null in the constructor, and null matches neither List nor OTT,
            // so it falls through to the else branch.
            when (cellType) {
                CellType.List -> {
                    // This branch ignores the incoming modifier, isLoading and favorite state, and
                    // builds a fresh Modifier that only fixes the height at 40dp.
                    ListCell(
                        modifier = Modifier.height(40.dp),
                        title = item.title,
                        onClicked = { onItemClicked(item) }
                    )
                }
                // Only OTT sets the width fraction and ottCellRatio; other types keep the cell's
                // defaults.
                CellType.OTT -> {
                    // A null largeImage is passed on as an empty imageUrl rather than failing.
                    ContainedSimpleInfoCell(
                        modifier = modifier,
                        title = item.title,
                        imageUrl = item.largeImage?.toString() ?: "",
                        isLoading = isLoading,
                        showsFavor = shouldShowFavor,
                        isFavored = isFavored,
                        onClick = { onItemClicked(item) },
                        widthFraction = 1.0f,
                        ratio = ottCellRatio
                    )
                }
                else -> {
                    // Identical to the OTT branch except that widthFraction and ratio are omitted,
                    // so the cell's own defaults apply.
                    ContainedSimpleInfoCell(
                        modifier = modifier,
                        title = item.title,
                        imageUrl = item.largeImage?.toString() ?: "",
                        isLoading = isLoading,
                        showsFavor = shouldShowFavor,
                        isFavored = isFavored,
                        onClick = { onItemClicked(item)  }
                    )
                }
            }
        }
    }
}
