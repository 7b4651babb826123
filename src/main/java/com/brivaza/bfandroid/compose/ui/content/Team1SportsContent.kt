/*
 * Draws the app's root screen: the content of the current bottom-bar section for one of two root
 * app configs. The config is chosen by the segment index kept in the back stack entry's saved
 * state. Team1SportsContent records both root ids for other screens. While its entry is resumed,
 * it asks the shared top-bar controller for the section's bar and shows the bottom bar. It then
 * fetches the chosen config and hands it to Content, LiveBroadcasts, Search, the favorites screen
 * or Settings. RootTopBar is the Home bar, and LiveBroadcasts is the Live section's list.
 */
package com.brivaza.bfandroid.compose.ui.content

import android.net.Uri
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.brivaza.bfandroid.compose.ui.content.rows.MobileVerticalRow
import com.brivaza.bfandroid.compose.ui.dock.AppState
import com.brivaza.bfandroid.compose.ui.navigation.BottomBarSection
import com.brivaza.bfandroid.compose.ui.navigation.Screen
import com.brivaza.bfandroid.compose.ui.navigation.navgraph.ComposableSingletonsContentGraphKt
import com.brivaza.bfandroid.compose.ui.navigation.screens.Search
import com.brivaza.bfandroid.compose.ui.navigation.screens.SegmentedFavorites
import com.brivaza.bfandroid.compose.ui.scaffold.TopAppBarIdType
import com.brivaza.bfandroid.compose.ui.settings.Settings
import com.brivaza.bfandroid.compose.ui.topappbar.TopAppBarNavigation
import com.brivaza.bfandroid.compose.ui.topappbar.TopAppBarRootApp
import com.brivaza.bfandroid.compose.ui.topappbar.topBarNavigationHeight
import com.brivaza.bfandroid.compose.ui.topappbar.topBarRootAppHeight
import com.brivaza.bfandroid.ui.activity.ComposePlayerActivity
import com.brivaza.bfcommon.BFApplication
import com.brivaza.bfcompose.segmentedcontrols.SegmentedControlsViewModelImpl
import com.brivaza.bfcompose.util.AppConfigFetcher
import com.brivaza.bfcompose.viewmodel.SearchBarViewModelImpl
import com.brivaza.bfcompose.working.cells.simpleinfo.factories.Team1SportsBroadcastCellFactory
import com.brivaza.bfdb.navigation.NavigationCommand
import com.brivaza.bfdb.repository.AppConfigRepository
import com.brivaza.bfdb.rows.broadcast.ServiceLocator
import com.brivaza.bfsdk.models.appconfig.BFAppConfig
import com.brivaza.bfsdk.models.appconfig.BFBroadcastSearch
import com.brivaza.bfsdk.models.general.ViewerStatus

/**
 * The root of the app: the screen of the bottom bar's current section for the root config of the
 * selected segment, College ([team1sportsContentId]) or High School ([team1prepContentId]). The
 * segment is kept in [backStackEntry]'s saved state. Home is the root top bar (logo, segments,
 * search) over the config's content, in the config's colours.
 */
@Composable
fun Team1SportsContent(
    modifier: Modifier = Modifier,
    team1sportsContentId: String,
    team1prepContentId: String,
    backStackEntry: NavBackStackEntry,
    repository: AppConfigRepository,
    appState: AppState,
) {
    val savedStateHandle = backStackEntry.savedStateHandle
    // Remembered per handle so the StateFlow is not looked up on every recomposition. A segment
    // that was never written reads as 0, which picks the College config.
    val selectedSegment by remember(savedStateHandle) {
        savedStateHandle.getStateFlow(SegmentedControlsViewModelImpl.createCurrentSelectionId(), 0L)
    }.collectAsState()
    // Only 1 picks the High School config; 0 and any other value pick College. Example: once the
    // segment control writes 1 under the shared selection key, this screen recomposes with
    // team1prepContentId.
    val contentId = if (selectedSegment == 1L) team1prepContentId else team1sportsContentId
    // Read as state, so switching sections in the bottom bar recomposes this screen into another
    // branch below.
    val section = appState.bottomBarController.currentBottomBarSection.value
    val onNavigationCommand: (NavigationCommand) -> Unit = { appState.navigationCommand(it, backStackEntry) }

    // Keyed on the two ids, so they are written again only when the route's arguments change.
    LaunchedEffect(team1sportsContentId, team1prepContentId) {
        // Screens that follow the segments (favorites) read the root configs from here
        SegmentedControlsViewModelImpl.topOfTeam1SportsSegment = team1sportsContentId
        SegmentedControlsViewModelImpl.topOfTeam1PrepSegment = team1prepContentId
    }
    // Each section presents its own top bar, while this screen is the one in front; a section
    // shown again presents it again
    val presenterId = TopAppBarIdType.Navigation("${backStackEntry.id}/${section.name}")
    // Follows the entry's lifecycle. Pushing another screen over this one drops it below RESUMED,
    // and coming back raises it again.
    val lifecycleState by backStackEntry.lifecycle.currentStateFlow.collectAsState()
    val isInFront = lifecycleState.isAtLeast(Lifecycle.State.RESUMED)
    // Runs again when the section changes, because its name is part of the id, and when the screen
    // comes back to the front. While the screen is covered it does nothing, leaving the bar to the
    // screen on top.
    LaunchedEffect(presenterId, isInFront) {
        if (!isInFront) return@LaunchedEffect
        appState.bottomBarController.showBottomBar()
        when (section) {
            // The bar lambda is captured when this effect runs, so RootTopBar reads the segment
            // itself in order to follow later switches.
            BottomBarSection.Home -> appState.topAppBarController.showTopBarContent(presenterId, topBarRootAppHeight) {
                RootTopBar(savedStateHandle, team1sportsContentId, team1prepContentId, onNavigationCommand)
            }
            BottomBarSection.Live -> appState.topAppBarController.showTopBarContent(presenterId, topBarNavigationHeight) {
                TopAppBarNavigation(title = "Live")
            }
            BottomBarSection.Search -> appState.topAppBarController.showTopBarContent(presenterId, topBarNavigationHeight) {
                TopAppBarNavigation(title = "Search")
            }
            // Settings passes its bar composable directly instead of a lambda.
            BottomBarSection.Settings -> appState.topAppBarController.showTopBarContent(
                presenterId,
                topBarNavigationHeight,
                ComposableSingletonsContentGraphKt.settingsTopBar
            )
            // Favorites presents its own top bar
            BottomBarSection.Favorites -> {}
        }
    }

    when (section) {
        // Home fetches the selected segment's config as the root config and also gives its content
        // the segment index.
        BottomBarSection.Home -> AppConfigFetcher(
            modifier = modifier,
            appConfigId = contentId,
            repository = repository,
            isRootAppConfig = true
        ) { appConfig ->
            LaunchedEffect(appConfig) {
                // The root config's domain is the app's
                BFApplication.setDomain(appConfig.vCloud.domain)
                // Like the domain, this flag is taken from each root config that arrives, so a
                // segment switch replaces both.
                ComposePlayerActivity.isCastingAllowedFromRootAppConfig = appConfig.castingEnabled
            }
            Content(
                modifier = Modifier.fillMaxSize(),
                appConfig = appConfig,
                appConfigId = contentId,
                segmentIndex = selectedSegment,
                repository = repository,
                onNavigationCommand = onNavigationCommand
            )
        }

        // Live fetches the same config, but not as root, and lists its streaming broadcasts.
        BottomBarSection.Live -> AppConfigFetcher(
            modifier = modifier,
            appConfigId = contentId,
            repository = repository
        ) { appConfig ->
            LiveBroadcasts(appConfig = appConfig, key = "$contentId/live")
        }

        // Favorites fetches no config here. It gets the id and both bar controllers because it
        // presents its own top bar.
        BottomBarSection.Favorites -> {
            val context = LocalContext.current
            // Keyed, so the favorites search model is created once in the current view-model store
            // and reused when the section is shown again.
            val searchViewModel: SearchBarViewModelImpl = viewModel(key = "favorites-search")
            SegmentedFavorites(
                modifier = modifier,
                appConfigId = contentId,
                appConfigRepository = repository,
                client = remember { ServiceLocator.instance(context).getClientApi() },
                onNavigationCommand = onNavigationCommand,
                backStackEntry = backStackEntry,
                topAppBarController = appState.topAppBarController,
                bottomBarController = appState.bottomBarController,
                searchViewModel = searchViewModel,
                isRoot = true
            )
        }

        BottomBarSection.Search -> AppConfigFetcher(
            modifier = modifier,
            appConfigId = contentId,
            repository = repository
        ) { appConfig ->
            Search(appConfig, contentId, savedStateHandle)
        }

        BottomBarSection.Settings -> Settings(
            modifier = modifier,
            appConfigId = contentId,
            repository = repository,
            onNavigationCommand = onNavigationCommand
        )
    }
}

/**
 * The root top bar; its search opens the search of the selected segment's config.
 */
@Composable
private fun RootTopBar(
    savedStateHandle: SavedStateHandle,
    team1sportsContentId: String,
    team1prepContentId: String,
    onNavigationCommand: (NavigationCommand) -> Unit,
) {
    // Collects the segment on its own because the top-bar controller keeps the lambda made when
    // the bar was presented. Without this, search would target the segment chosen at that moment.
    val selectedSegment by remember(savedStateHandle) {
        savedStateHandle.getStateFlow(SegmentedControlsViewModelImpl.createCurrentSelectionId(), 0L)
    }.collectAsState()
    TopAppBarRootApp(
        modifier = Modifier.fillMaxSize(),
        onSearchPressed = { searchAppConfigId ->
            if (searchAppConfigId != null) {
                // Search opens only when the bar supplies a config id; a null id does nothing. The
                // id is URI-encoded so that it stays one route segment.
                onNavigationCommand(
                    NavigationCommand(Screen.Search.route, Screen.Search.createRoute(Uri.encode(searchAppConfigId)))
                )
            }
        },
        searchAppConfigId = if (selectedSegment == 1L) team1prepContentId else team1sportsContentId,
        savedStateHandle = savedStateHandle
    )
}

/**
 * The broadcasts of [appConfig] that are streaming now.
 */
@Composable
private fun LiveBroadcasts(appConfig: BFAppConfig, key: String) {
    // Read here rather than inside the click lambda, because a composition local can only be read
    // during composition.
    val context = LocalContext.current
    val domain = appConfig.vCloud.domain
    // The key includes the content id, so each config gets its own broadcast model.
    val viewModel = broadcastRowViewModel(key, domain)
    // Starts the search once per model, so recompositions do not query again. A config with no
    // site or section ids searches with empty lists.
    LaunchedEffect(viewModel) {
        viewModel.showBroadcastsFrom(
            BFBroadcastSearch(
                siteIds = appConfig.vCloud.siteIds ?: arrayListOf(),
                sectionIds = appConfig.vCloud.sectionIds ?: arrayListOf(),
                viewerStatus = ViewerStatus(listOf(ViewerStatus.Option.Streaming))
            )
        )
    }
    PlayWhenReady(viewModel.state.value, appConfig, viewModel::resetUiState)
    MobileVerticalRow(
        modifier = Modifier.fillMaxSize(),
        itemProvider = viewModel,
        cellFactory = remember { Team1SportsBroadcastCellFactory() },
        itemLabelPlural = "Live Broadcasts",
        onItemClicked = { broadcast -> viewModel.onBroadcastClicked(broadcast, context) }
    )
}
