/*
 * Opens a config row full screen, once AppConfigFetcher has loaded the config. RowSheet picks a
 * sheet by row type, and each sheet builds that row's model under its own fixed key and shows it
 * in a MobileVerticalRow. Broadcast, site and app sheets also register a submit handler on the
 * shared search model, so a submitted term reloads their list. Site and app sheets receive the
 * segment index read from the entry's saved state.
 */
package com.brivaza.bfandroid.compose.ui.sheet

import com.brivaza.bfandroid.compose.ui.content.ScheduleRowEffects
import com.brivaza.bfandroid.compose.ui.content.ShowApiError
import com.brivaza.bfandroid.compose.ui.content.broadcastSearch
import com.brivaza.bfandroid.compose.ui.content.embeddedAppRowViewModel
import com.brivaza.bfandroid.compose.ui.content.newsRowViewModel
import com.brivaza.bfandroid.compose.ui.content.siteRowViewModel
import com.brivaza.bfandroid.compose.ui.content.siteSearchParamsOf
import com.brivaza.bfandroid.compose.ui.content.sponsorsRowViewModel

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry

import com.brivaza.bfandroid.compose.ui.content.PlayWhenReady
import com.brivaza.bfandroid.compose.ui.content.SponsorCellFactory
import com.brivaza.bfandroid.compose.ui.content.VideoSourceScheduleCellFactory
import com.brivaza.bfandroid.compose.ui.content.rows.MobileVerticalRow
import com.brivaza.bfcompose.segmentedcontrols.SegmentedControlsViewModelImpl
import com.brivaza.bfcompose.util.AppConfigFetcher
import com.brivaza.bfcompose.viewmodel.FavoritesViewModelImpl
import com.brivaza.bfcompose.working.cells.simpleinfo.factories.Team1SportsBroadcastCellFactory
import com.brivaza.bfcompose.working.cells.simpleinfo.factories.Team1SportsEmbeddedAppCellFactory
import com.brivaza.bfcompose.working.cells.simpleinfo.factories.Team1SportsNewsCellFactory
import com.brivaza.bfcompose.working.cells.simpleinfo.factories.Team1SportsSiteCellFactory
import com.brivaza.bfcompose.working.cells.simpleinfo.factories.Team1SportsStatesCellFactory
import com.brivaza.bfdb.SearchViewModel
import com.brivaza.bfdb.navigation.NavigationCommand
import com.brivaza.bfdb.repository.AppConfigRepository
import com.brivaza.bfdb.rows.broadcast.repository.PagedBroadcastRepository
import com.brivaza.bfdb.rows.broadcast.ui.BroadcastViewModelImpl
import com.brivaza.bfdb.rows.embeddedApp.ui.EmbeddedAppViewModel
import com.brivaza.bfdb.rows.videosourceschedule.repository.VideoSourceScheduleRepository
import com.brivaza.bfdb.rows.videosourceschedule.ui.VideoSourceScheduleViewModelImpl
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.models.appconfig.BFAppConfig
import com.brivaza.bfsdk.models.appconfig.BFRow

/**
 * A row full screen: its items in a vertical list drawn by the row's cell factory. A term
 * submitted through [searchViewModel] filters the items through the row's own provider: sites and
 * broadcasts by title, apps by [EmbeddedAppViewModel.searchAppsWithTerm]; other rows are not
 * searchable.
 */
@Composable
fun RowSheet(
    row: BFRow,
    appConfigId: String,
    backStackEntry: NavBackStackEntry,
    api: BFClient,
    onNavigationCommand: (NavigationCommand) -> Unit,
    searchViewModel: SearchViewModel,
    repository: AppConfigRepository,
) {
    // The config must be loaded first: broadcast, site and schedule sheets build their queries
    // from it.
    AppConfigFetcher(
        modifier = Modifier.fillMaxSize(),
        appConfigId = appConfigId,
        repository = repository
    ) { appConfig ->
        // The segment the sheet was opened from, for the content it opens.
        val segmentIndex: Long =
            backStackEntry.savedStateHandle[SegmentedControlsViewModelImpl.createCurrentSelectionId()] ?: 0L
        // States rows share the app sheet and differ only in cell factory. Live linear and
        // settings rows show nothing here.
        when (row.type) {
            BFRow.Type.Broadcast -> BroadcastSheet(appConfig, row, api, searchViewModel)
            BFRow.Type.Site ->
                SiteSheet(appConfig, row, segmentIndex, repository, searchViewModel, onNavigationCommand)
            BFRow.Type.EmbeddedApp, BFRow.Type.States ->
                EmbeddedAppSheet(row, segmentIndex, repository, searchViewModel, onNavigationCommand)
            BFRow.Type.News -> NewsSheet(row, api)
            BFRow.Type.Sponsors -> SponsorsSheet(row)
            BFRow.Type.VideoSourceSchedule -> VideoSourceScheduleSheet(appConfig, row, api)
            BFRow.Type.LiveLinear, BFRow.Type.Settings -> {}
        }
    }
}

/**
 * Shows the row's broadcasts. The first load uses the row's own search and title, and a submitted
 * term replaces that title.
 */
@Composable
private fun BroadcastSheet(
    appConfig: BFAppConfig,
    row: BFRow,
    api: BFClient,
    searchViewModel: SearchViewModel,
) {
    val context = LocalContext.current
    val domain = appConfig.vCloud.domain
    // The initializer runs only when no model exists yet under this key. Later recompositions
    // reuse that model and the repository it was built with.
    val viewModel: BroadcastViewModelImpl = viewModel(key = "sheet-broadcasts") {
        BroadcastViewModelImpl(createSavedStateHandle(), PagedBroadcastRepository(api, domain), domain)
    }
    val search = row.broadcastSearchParams
    // Runs once per model, so the first list uses the row's own title filter.
    LaunchedEffect(viewModel) {
        viewModel.showBroadcastsFrom(appConfig.broadcastSearch(search, search?.title))
    }
    // An empty term falls back to the row's own title, so clearing the search brings back the
    // first list. If the row's title is "Cup" and the term is "", the search uses "Cup". A term of
    // "final" uses "final".
    LaunchedEffect(viewModel, searchViewModel) {
        searchViewModel.setOnSubmit { term ->
            viewModel.showBroadcastsFrom(appConfig.broadcastSearch(search, term.ifEmpty { search?.title }))
        }
    }
    // Playback follows the model's state, and the model's reset callback is handed back.
    PlayWhenReady(viewModel.state.value, appConfig, viewModel::resetUiState)
    MobileVerticalRow(
        modifier = Modifier.fillMaxSize(),
        itemProvider = viewModel,
        cellFactory = remember { Team1SportsBroadcastCellFactory() },
        itemLabelPlural = "Broadcasts",
        onItemClicked = { broadcast -> viewModel.onBroadcastClicked(broadcast, context) }
    )
}

/**
 * Shows the sites the row's search params select, and uses the same title fallback as broadcasts
 * on submit.
 */
@Composable
private fun SiteSheet(
    appConfig: BFAppConfig,
    row: BFRow,
    segmentIndex: Long,
    repository: AppConfigRepository,
    searchViewModel: SearchViewModel,
    onNavigationCommand: (NavigationCommand) -> Unit,
) {
    // Computed on each recomposition from the config and row. The submit handler captures the
    // value current when its effect last launched.
    val params = appConfig.siteSearchParamsOf(row)
    // Taps on a site go through this model, which can navigate through onNavigationCommand.
    val viewModel = siteRowViewModel("sheet-sites", appConfig, row, segmentIndex, repository, onNavigationCommand)
    LaunchedEffect(viewModel, searchViewModel) {
        searchViewModel.setOnSubmit { term ->
            viewModel.showSitesFrom(params.copy(title = term.ifEmpty { params.title }))
        }
    }
    // Errors reported by the site model are surfaced here.
    ShowApiError(viewModel)
    MobileVerticalRow(
        modifier = Modifier.fillMaxSize(),
        itemProvider = viewModel,
        cellFactory = remember {
            // Built once: favorites are hidden and the favorites model starts with an empty list.
            Team1SportsSiteCellFactory(shouldShowFavor = false, favoritesViewModel = FavoritesViewModelImpl(arrayListOf()))
        },
        itemLabelPlural = appConfig.labels.siteLabelPlural ?: "Sites",
        onItemClicked = viewModel::onSiteSelected
    )
}

/**
 * Shows app or States rows through one model. A submitted term is passed as is, including an empty
 * one.
 */
@Composable
private fun EmbeddedAppSheet(
    row: BFRow,
    segmentIndex: Long,
    repository: AppConfigRepository,
    searchViewModel: SearchViewModel,
    onNavigationCommand: (NavigationCommand) -> Unit,
) {
    val viewModel = embeddedAppRowViewModel("sheet-apps", row, segmentIndex, repository, onNavigationCommand)
    LaunchedEffect(viewModel, searchViewModel) {
        searchViewModel.setOnSubmit { term -> viewModel.searchAppsWithTerm(term) }
    }
    ShowApiError(viewModel)
    // The cell factory is rebuilt only if the row flips between States and app rows.
    val isStates = row.type == BFRow.Type.States
    MobileVerticalRow(
        modifier = Modifier.fillMaxSize(),
        itemProvider = viewModel,
        cellFactory = remember(isStates) {
            if (isStates) Team1SportsStatesCellFactory() else Team1SportsEmbeddedAppCellFactory()
        },
        itemLabelPlural = "Apps",
        onItemClicked = viewModel::onAppClicked
    )
}

/**
 * News has no search handler: its items open through the news model with the current context.
 */
@Composable
private fun NewsSheet(row: BFRow, api: BFClient) {
    val context = LocalContext.current
    val viewModel = newsRowViewModel("sheet-news", row, api)
    MobileVerticalRow(
        modifier = Modifier.fillMaxSize(),
        itemProvider = viewModel,
        cellFactory = remember { Team1SportsNewsCellFactory() },
        itemLabelPlural = "News",
        onItemClicked = { item -> viewModel.onNewsItemClicked(item, context) }
    )
}

/**
 * Sponsors are not searchable, and taps go straight to the sponsor model.
 */
@Composable
private fun SponsorsSheet(row: BFRow) {
    val viewModel = sponsorsRowViewModel("sheet-sponsors", row)
    MobileVerticalRow(
        modifier = Modifier.fillMaxSize(),
        itemProvider = viewModel,
        cellFactory = remember { SponsorCellFactory() },
        itemLabelPlural = "Sponsors",
        onItemClicked = viewModel::onSponsorClicked
    )
}

/**
 * Schedules load through ScheduleRowEffects for this row and config. A tap passes only the
 * schedule id to the model.
 */
@Composable
private fun VideoSourceScheduleSheet(appConfig: BFAppConfig, row: BFRow, api: BFClient) {
    val context = LocalContext.current
    val domain = appConfig.vCloud.domain
    // Created once under its fixed key, with a repository bound to this client and domain.
    val viewModel: VideoSourceScheduleViewModelImpl = viewModel(key = "sheet-schedules") {
        VideoSourceScheduleViewModelImpl(VideoSourceScheduleRepository(api, domain), domain)
    }
    ScheduleRowEffects(viewModel, row, appConfig)
    MobileVerticalRow(
        modifier = Modifier.fillMaxSize(),
        itemProvider = viewModel,
        cellFactory = remember { VideoSourceScheduleCellFactory() },
        itemLabelPlural = "Schedules",
        onItemClicked = { schedule -> viewModel.onScheduleClicked(schedule.id, context) }
    )
}
