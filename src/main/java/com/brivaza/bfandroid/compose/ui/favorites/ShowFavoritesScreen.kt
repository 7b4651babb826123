/*
 * Lists the favoured sites that a SiteViewModel provides, in a vertical row labelled "Favorites".
 * The caller supplies the cells, and a tap hands the site to the model's onSiteSelected.
 */
package com.brivaza.bfandroid.compose.ui.favorites

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.brivaza.bfandroid.compose.ui.content.rows.MobileVerticalRow
import com.brivaza.bfcompose.cells.CellFactory
import com.brivaza.bfdb.rows.site.ui.SiteViewModel
import com.brivaza.bfsdk.models.api.BFSite

/**
 * The favoured sites the view model shows, one cell each; a click selects the site.
 */
@Composable
fun ShowFavoritesScreen(
    modifier: Modifier = Modifier,
    siteViewModel: SiteViewModel,
    cellFactory: CellFactory<BFSite>,
) {
    MobileVerticalRow(
        modifier = modifier,
        itemProvider = siteViewModel,
        cellFactory = cellFactory,
        itemLabelPlural = "Favorites",
        onItemClicked = { site -> siteViewModel.onSiteSelected(site) }
    )
}
