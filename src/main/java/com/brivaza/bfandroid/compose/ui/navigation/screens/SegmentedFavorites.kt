/*
 * Shows a favourites screen split into two segments. The selected segment picks both the domain
 * used to read favoured sites from the cache and the config id to load. SegmentedFavorites keeps
 * the selection in a view model backed by the back-stack entry's saved state and derives those two
 * values from it. It hands them to Favorites, which fetches the config, builds a site view model
 * for that content id, sets up an edit top bar, and shows either an "Add Channels" button or the
 * favoured sites. Site clicks, edit presses and add presses all read the current segment index
 * from the same saved state handle, so the index travels with each navigation command.
 */
package com.brivaza.bfandroid.compose.ui.navigation.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.brivaza.bfandroid.compose.ui.content.navigationRelay
import com.brivaza.bfandroid.compose.ui.dock.BottomBarController
import com.brivaza.bfandroid.compose.ui.favorites.ShowFavoritesScreen
import com.brivaza.bfandroid.compose.ui.navigation.BottomBarSection
import com.brivaza.bfandroid.compose.ui.navigation.factory.EditFavoritesNavigationFactory
import com.brivaza.bfandroid.compose.ui.navigation.factory.SiteNavigationFactory
import com.brivaza.bfandroid.compose.ui.scaffold.TopAppBarIdType
import com.brivaza.bfandroid.compose.ui.search.SearchableContent
import com.brivaza.bfandroid.compose.ui.search.TopAppBarController
import com.brivaza.bfandroid.compose.ui.topappbar.TopAppBarNavigationEdit
import com.brivaza.bfandroid.compose.ui.topappbar.topBarNavigationHeight
import com.brivaza.bfcompose.appconfig.mapOfSiteExtensions
import com.brivaza.bfcompose.models.Team1SportsSegment
import com.brivaza.bfcompose.segmentedcontrols.SegmentedControls
import com.brivaza.bfcompose.segmentedcontrols.SegmentedControlsViewModelImpl
import com.brivaza.bfcompose.segmentedcontrols.defaultSegmentedControlsHeight
import com.brivaza.bfcompose.styles.verticalRowErrorStyle
import com.brivaza.bfcompose.util.AppConfigFetcher
import com.brivaza.bfcompose.viewmodel.FavoritesViewModelImpl
import com.brivaza.bfcompose.working.cells.simpleinfo.factories.Team1SportsSiteCellFactory
import com.brivaza.bfdb.SearchViewModel
import com.brivaza.bfdb.navigation.EditFavoritesNavigationArgs
import com.brivaza.bfdb.navigation.NavigationCommand
import com.brivaza.bfdb.navigation.SiteNavigationArgs
import com.brivaza.bfdb.repository.AppConfigRepository
import com.brivaza.bfdb.rows.site.SiteSearchParams
import com.brivaza.bfdb.rows.site.repository.InMemoryPagedSiteRepository
import com.brivaza.bfdb.rows.site.ui.SiteViewModelImpl
import com.brivaza.bfsdk.BFCache
import com.brivaza.bfsdk.clientapi.BFClient

/**
 * The caller's modifier is not applied to the column here. It is passed down to Favorites, so it
 * styles only the content below the segmented control.
 */
@Composable
fun SegmentedFavorites(
    modifier: Modifier = Modifier,
    appConfigId: String,
    appConfigRepository: AppConfigRepository,
    client: BFClient,
    onNavigationCommand: (NavigationCommand) -> Unit = {/* noop */},
    backStackEntry: NavBackStackEntry,
    topAppBarController: TopAppBarController,
    bottomBarController: BottomBarController,
    searchViewModel: SearchViewModel? = null,
    isRoot: Boolean = false,
    ) {
    val context = LocalContext.current
    // Title order sets the segment indexes: index 0 is "College" and index 1 is "High School".
    // These match the 0L and 1L branches of contentId below. The list is rebuilt on every
    // recomposition, but the factory reads it only when the view model is first created.
    val titles = ArrayList<String>()
    titles.add("College")
    titles.add("High School")
    Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The "favorites_" prefix on the key keeps this instance apart from segmented-control view
        // models created under other keys in the same store. The selection is kept in the
        // back-stack entry's saved state handle, so it survives leaving the screen and coming
        // back.
        val segmentedControlsViewModel: SegmentedControlsViewModelImpl = viewModel(
            key = "favorites_${SegmentedControlsViewModelImpl.LAST_SELECTED_SEGMENT_KEY}",
            factory = SegmentedControlsViewModelImpl.Factory(
                titles = titles,
                savedStateHandle = backStackEntry.savedStateHandle
            )
        )
        // Until the flow emits, the value is 0L, so the first frame shows the first segment as
        // selected.
        val segmentSelection = segmentedControlsViewModel.currentSelection.collectAsState(initial = 0L)
        SegmentedControls(
            modifier = Modifier.height(defaultSegmentedControlsHeight),
            currentlySelectedSectionIndex = segmentSelection.value,
            segmentTitles = segmentedControlsViewModel.titles,
            onSelectSectionIndex = { segmentedControlsViewModel.select(it) },
        )
        // derivedStateOf reads segmentSelection, so the domain is recomputed each time the
        // selection changes. For example, selecting 1L yields
        // Team1SportsSegment.from(1L).domain().
        val favoritesDomain = remember {
            derivedStateOf {
                Team1SportsSegment.from(segmentSelection.value).domain()
            }
        }
        // Selection 0L uses topOfTeam1SportsSegment and 1L uses topOfTeam1PrepSegment. Each falls
        // back to appConfigId when it is null, and any other index uses appConfigId directly.
        // Because remember has no keys, the lambda keeps the appConfigId from the first
        // composition.
        val contentId = remember {
            derivedStateOf {
                when (segmentSelection.value) {
                    0L -> SegmentedControlsViewModelImpl.topOfTeam1SportsSegment ?: appConfigId
                    1L -> SegmentedControlsViewModelImpl.topOfTeam1PrepSegment ?: appConfigId
                    else -> appConfigId
                }
            }
        }
        // When the segment changes, Favorites receives a new contentId and a new favoritesDomain.
        // This leads to a new config fetch and a new site view model key.
        Favorites(
            modifier = modifier,
            contentId = contentId.value,
            repository = appConfigRepository,
            favoritesDomain = favoritesDomain.value,
            context = context,
            client = client,
            entry = backStackEntry,
            model = searchViewModel,
            onNavigationCommand = onNavigationCommand,
            bottomBarController = bottomBarController,
            topAppBarController = topAppBarController,
            isRoot = isRoot,
        )
    }
}


/**
 * Everything here depends on the config fetched for contentId. The favourites list, the edit top
 * bar and the site view model are all built inside the fetcher's content lambda.
 */
@Composable
private fun Favorites(
    modifier: Modifier,
    contentId: String,
    repository: AppConfigRepository,
    favoritesDomain: String,
    context: Context,
    client: BFClient,
    entry: NavBackStackEntry,
    model: SearchViewModel?,
    onNavigationCommand: (command: NavigationCommand) -> Unit,
    bottomBarController: BottomBarController,
    topAppBarController: TopAppBarController,
    isRoot: Boolean,
) {
    // The content lambda receives the config loaded for contentId through the repository. The site
    // repository is built from its vCloud domain and site extensions.
    AppConfigFetcher(
        modifier,
        contentId,
        repository,
    ) { appConfig ->
        val favorites = remember(favoritesDomain) {
            // The remember is keyed on favoritesDomain, so switching segments makes a fresh cache
            // read for the new domain. The result is a collection of site ids that feeds both the
            // empty check and the site query.
            derivedStateOf {
                BFCache.fetchFavoredSites(context, favoritesDomain)
            }
        }
        // The view model outlives a re-created activity: its clicks reach the newest screen's
        // navigation and bottom bar through the relay.
        val navigation = navigationRelay { command ->
            onNavigationCommand(command)
            // After the command is forwarded, each site navigation also selects the Home section
            // of the bottom bar.
            bottomBarController.select(BottomBarSection.Home)
        }
        // Keyed by the content id, so each segment's config gets its own instance. The factory and
        // its repository arguments are used only when that instance is first created.
        viewModel<SiteViewModelImpl>(
            key = "favorites-$contentId",
            factory = SiteViewModelImpl.Factory(
                siteRepository = InMemoryPagedSiteRepository(
                    client = client,
                    domain = appConfig.vCloud.domain,
                    sites = appConfig.mapOfSiteExtensions()
                ),
                savedStateHandle = entry.savedStateHandle,
                appConfig = appConfig,
                model = model,
                appConfigRepository = repository,
                navigateSite = { data ->
                    val segmentIndex: Long = entry.savedStateHandle[SegmentedControlsViewModelImpl.createCurrentSelectionId()] ?: 0
                    val nav = SiteNavigationFactory().command(
                        SiteNavigationArgs(
                            site = data.site,
                            appConfigId = data.contentId,
                            segmentIndex = segmentIndex
                        )
                    )
                    navigation.onNavigationCommand(nav)
                }
            ),
            ).let { siteViewModel ->
            val topBarId = remember {
                // The id is built from the content id and is remembered, so recomposition does not
                // rebuild it.
                mutableStateOf(TopAppBarIdType.Navigation("Favorites-$contentId"))
            }
            // This effect is keyed only on the search view model. The top bar is therefore
            // registered when this enters composition and again if model changes, but not when
            // contentId alone changes.
            LaunchedEffect(model) {
                topAppBarController.showTopBarContent(topBarId.value, topBarNavigationHeight) {
                    // The back button is hidden when the screen is the root. Edit reads the
                    // segment index when pressed, so it reports the segment selected at that
                    // moment rather than at registration.
                    TopAppBarNavigationEdit(title = "Edit Channels", showBackButton = !isRoot, onEditPressed = {
                        val segmentIndex: Long = entry.savedStateHandle[SegmentedControlsViewModelImpl.createCurrentSelectionId()] ?: 0
                        navigateToEditFavorites(contentId, onNavigationCommand, segmentIndex)
                    })
                }
            }
            SearchableContent(
                searchViewModel = model,
            ) {
                // An empty favourites list shows a single "Add Channels" prompt instead of the
                // site list. That prompt leads to the same edit screen as the top bar button.
                if (favorites.value.isEmpty()) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        // The column is 80% of the box's width and 40% of its height. It is
                        // centred by the surrounding box.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth(0.8f)
                                .fillMaxHeight(0.4f),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Box(
                                modifier = Modifier
                                    .clip(
                                        RoundedCornerShape(6.dp)
                                    )
                                    .background(
                                        color = MaterialTheme.colors.secondary,
                                    )
                                    .clickable {
                                        // The index is read from saved state at click time under
                                        // the key from createCurrentSelectionId. It falls back to
                                        // 0 when nothing is stored yet.
                                        val segmentIndex: Long = entry.savedStateHandle[SegmentedControlsViewModelImpl.createCurrentSelectionId()] ?: 0
                                        navigateToEditFavorites(contentId, onNavigationCommand, segmentIndex)
                                    }
                            ) {
                                Text(
                                    modifier = Modifier
                                        .padding(5.dp),
                                    text = "Add Channels",
                                    softWrap = false,
                                    maxLines = 1,
                                    style = verticalRowErrorStyle()
                                )
                            }
                        }
                    }
                } else {
                    // The site query runs when this branch enters composition, or siteViewModel or
                    // the favourites change.
                    LaunchedEffect(siteViewModel, favorites.value) {
                        // The favoured ids become the only site filter. The view model loads
                        // exactly those sites into the list that ShowFavoritesScreen draws.
                        siteViewModel.showSitesFrom(
                            SiteSearchParams(
                                siteIds = favorites.value,
                            )
                        )
                    }
                    // This is not remembered, so each recomposition builds a new instance from the
                    // current favourites list.
                    val favoritesViewModel = FavoritesViewModelImpl(favorites.value)
                    // The cell factory is created with shouldShowFavor set to true. It receives
                    // the favourites view model so each cell can be drawn against the current
                    // favourites.
                    ShowFavoritesScreen(
                        Modifier,
                        siteViewModel,
                        Team1SportsSiteCellFactory(shouldShowFavor = true, favoritesViewModel = favoritesViewModel)
                    )
                }
            }
        }
    }
}

/**
 * This builds the edit-favourites command from the config id and the segment index, then hands it
 * to the caller's navigation callback. The edit screen therefore gets both the content and the
 * segment that were active when edit or add was pressed.
 */
private fun navigateToEditFavorites(
    appConfigId: String,
    onNavigationCommand: (command: NavigationCommand) -> Unit,
    segmentIndex: Long
) {
    EditFavoritesNavigationFactory().let {
        onNavigationCommand(it.command(EditFavoritesNavigationArgs(appConfigId = appConfigId, segmentIndex = segmentIndex)))
    }

}
