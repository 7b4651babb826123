/*
 * Lets the user mark favourite sites for one segment. EditFavorites fetches the config and builds
 * two models. The favourites model's change callback rewrites the cached favourites of the
 * segment's domain. The site model pages the config's sites. The row's cells show favourite marks
 * from the favourites model, and taps go to that model.
 */
package com.brivaza.bfandroid.compose.ui.favorites

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.brivaza.bfandroid.compose.ui.content.rows.MobileVerticalRow
import com.brivaza.bfcompose.appconfig.mapOfSiteExtensions
import com.brivaza.bfcompose.models.Team1SportsSegment
import com.brivaza.bfcompose.util.AppConfigFetcher
import com.brivaza.bfcompose.viewmodel.FavoritesViewModelImpl
import com.brivaza.bfcompose.working.cells.simpleinfo.factories.Team1SportsSiteCellFactory
import com.brivaza.bfdb.repository.AppConfigRepository
import com.brivaza.bfdb.rows.site.SiteSearchParams
import com.brivaza.bfdb.rows.site.repository.InMemoryPagedSiteRepository
import com.brivaza.bfdb.rows.site.ui.SiteViewModelImpl
import com.brivaza.bfsdk.BFCache
import com.brivaza.bfsdk.clientapi.BFClient

/**
 * The sites of the segment's config with their favourite marks. A tap favours or un-favours a site
 * and saves the favourites of the segment's domain.
 */
@Composable
fun EditFavorites(
    modifier: Modifier = Modifier,
    appConfigId: String,
    segmentIndex: Long,
    repository: AppConfigRepository,
) {
    val context = LocalContext.current
    // Favourites are kept per segment domain, not per config domain, so the same site is favoured
    // separately in each segment.
    val favoritesDomain = Team1SportsSegment.from(segmentIndex).domain()
    AppConfigFetcher(
        modifier = modifier,
        appConfigId = appConfigId,
        repository = repository
    ) { appConfig ->
        val favoritesViewModel = remember(favoritesDomain) {
            // Seeded from the cache once per domain. The callback reads the cache again on each
            // tap, so it starts from the latest saved set.
            FavoritesViewModelImpl(BFCache.fetchFavoredSites(context, favoritesDomain)) { siteId, isFavored ->
                val favoredSites = BFCache.fetchFavoredSites(context, favoritesDomain)
                // Removing first means favouring a site that is already present leaves one entry,
                // and un-favouring simply drops it. Example: with {a, b} saved, favouring b gives
                // {a, b} and un-favouring a gives {b}.
                favoredSites.remove(siteId)
                if (isFavored) {
                    favoredSites.add(siteId)
                }
                BFCache.saveFavoredSites(context, favoredSites, favoritesDomain)
            }
        }
        // A config with no site ids gives an empty site search.
        val sites = SiteSearchParams(siteIds = appConfig.vCloud.siteIds ?: arrayListOf())
        // The factory runs only when no model exists under this key, so the repository and client
        // built below are used only when the model for this config id is first created.
        val siteViewModel: SiteViewModelImpl = viewModel(
            key = "edit-favorites-$appConfigId",
            factory = SiteViewModelImpl.Factory(
                siteRepository = InMemoryPagedSiteRepository(
                    client = BFClient(appConfig.vCloud.domain, context),
                    domain = appConfig.vCloud.domain,
                    sites = appConfig.mapOfSiteExtensions()
                ),
                savedStateHandle = SavedStateHandle(),
                appConfig = appConfig,
                appConfigRepository = repository,
                navigationData = sites,
                navigateSite = {}
            )
        )
        // The row label falls back to "Sites" when the config's labels have none.
        MobileVerticalRow(
            itemProvider = siteViewModel,
            cellFactory = Team1SportsSiteCellFactory(
                shouldShowFavor = true,
                favoritesViewModel = favoritesViewModel
            ),
            itemLabelPlural = appConfig.labels.siteLabelPlural ?: "Sites",
            onItemClicked = { site -> favoritesViewModel.onFavorClicked(site) }
        )
    }
}
