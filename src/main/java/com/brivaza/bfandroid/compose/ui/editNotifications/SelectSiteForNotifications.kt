/*
 * Shows a searchable list of the configured sites so the user can pick one whose notifications to
 * edit. The site ids in the app config become SiteSearchParams, which feed an in-memory paged
 * repository behind a SiteViewModelImpl. That view model supplies the rows of MobileVerticalRow
 * and also holds the navigateSite callback used when a site is chosen. When a SearchViewModel is
 * given, each submitted query reloads the list, filtered by title within the same site ids.
 */
package com.brivaza.bfandroid.compose.ui.editNotifications

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.brivaza.bfandroid.compose.ui.dock.AppState
import com.brivaza.bfandroid.compose.ui.navigation.Screen
import com.brivaza.bfandroid.compose.ui.navigation.factory.EditSiteNotificationsNavigationFactory
import com.brivaza.bfandroid.compose.ui.scaffold.TopAppBarIdType
import com.brivaza.bfandroid.compose.ui.search.SearchableContent
import com.brivaza.bfandroid.compose.ui.search.TopAppBarController
import com.brivaza.bfandroid.compose.ui.topappbar.topBarNavigationHeight
import com.brivaza.bfandroid.compose.ui.content.rows.MobileVerticalRow
import com.brivaza.bfcompose.appconfig.mapOfSiteExtensions
import com.brivaza.bfcompose.cells.CellType
import com.brivaza.bfcompose.segmentedcontrols.SegmentedControlsViewModelImpl
import com.brivaza.bfcompose.styles.sectionHeaderStyle
import com.brivaza.bfcompose.viewmodel.FavoritesViewModelImpl
import com.brivaza.bfcompose.working.cells.simpleinfo.factories.Team1SportsSiteCellFactory
import com.brivaza.bfdb.SearchViewModel
import com.brivaza.bfdb.navigation.NavigationCommand
import com.brivaza.bfdb.navigation.SiteNavigationArgs
import com.brivaza.bfdb.repository.AppConfigRepository
import com.brivaza.bfdb.rows.site.SiteSearchParams
import com.brivaza.bfdb.rows.site.repository.InMemoryPagedSiteRepository
import com.brivaza.bfdb.rows.site.ui.SiteViewModelImpl
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.models.appconfig.BFAppConfig
import com.brivaza.bfsdk.models.appconfig.BFEditNotifications

/**
 * The model parameter is optional: when it is null, no top bar content is shown and no submit
 * handler is set, so the list stays unfiltered.
 */
@Composable
fun SelectSiteForNotifications(
    modifier: Modifier = Modifier,
    model: SearchViewModel? = null,
    topAppBarController: TopAppBarController,
    backStackEntry: NavBackStackEntry,
    appConfig: BFAppConfig,
    appConfigRepository: AppConfigRepository,
    appState: AppState,
    editNotifications: BFEditNotifications
) {
    val context = LocalContext.current
    // remember has no keys here, so one client is built for the first composition and kept
    // afterwards, even if the configured domain changes later.
    val client = remember {
        BFClient(
            appConfig.vCloud.domain,
            context
        )
    }

    // A null siteIds becomes an empty list, so the params and the view model key can still be
    // built.
    val sites = appConfig.vCloud.siteIds ?: ArrayList()
    val params = SiteSearchParams(siteIds = sites)
    // The key is the text of the params' hash code. Params that hash alike resolve to the same
    // stored view model within this back stack entry, and a different site list gets its own
    // instance.
    val viewModelKey = params.hashCode().toString()
    // This repository is built again on every recomposition, but it reaches a view model only
    // through the factory, which runs only when no instance exists yet for the key.
    val repository = InMemoryPagedSiteRepository(
        client,
        appConfig.vCloud.domain,
        appConfig.mapOfSiteExtensions())

    // Scoped to backStackEntry, so the instance survives recomposition and lasts while this
    // destination stays on the back stack. The factory, with its repository and navigateSite, is
    // used only when no instance exists yet for the key. navigateSite reads the segment saved
    // by the segmented control from the entry's state handle and uses 0 when none is stored.
    val viewModel: SiteViewModelImpl = viewModel(
        viewModelStoreOwner = backStackEntry,
        key = viewModelKey,
        factory = SiteViewModelImpl.Factory(
            siteRepository = repository,
            savedStateHandle = SavedStateHandle(),
            appConfig = appConfig,
            appConfigRepository = appConfigRepository,
            navigationData = params,
            navigateSite = { siteAppNavigationData ->
                val factory = EditSiteNotificationsNavigationFactory(editNotifications)
                val segmentIndex: Long =
                    backStackEntry.savedStateHandle.get<Long>(SegmentedControlsViewModelImpl.createCurrentSelectionId())
                        ?: 0L
                val navigationArgs = SiteNavigationArgs(
                    siteAppNavigationData.site,
                    siteAppNavigationData.contentId,
                    segmentIndex
                )
                val navCommand: NavigationCommand = factory.command(navigationArgs)
                appState.navigationCommand(navCommand, backStackEntry)
            }
        )
    )

    // Keyed on the view model instance, so the unfiltered list is requested on first composition
    // and again only if a different instance is returned.
    LaunchedEffect(viewModel) {
        viewModel.showSitesFrom(SiteSearchParams(siteIds = sites))
    }
    // Shows the navigation top bar and filters the sites by the submitted search query.
    LaunchedEffect(model) {
        if (model != null) {
            topAppBarController.showTopBarContent(
                TopAppBarIdType.Navigation(Screen.EditNotifications.route),
                topBarNavigationHeight,
                ComposableSingletons.notificationsTopBar
            )
            // Each submitted query keeps the site id restriction and adds the query as the title
            // filter. For example, sites [3, 8] with the query "north" request only those two
            // sites whose title matches "north".
            model.setOnSubmit { query ->
                viewModel.showSitesFrom(SiteSearchParams(siteIds = sites, title = query))
            }
        }
    }

    // Built with an empty list on each recomposition and passed only to the cell factory below.
    val favoritesViewModel = FavoritesViewModelImpl(ArrayList())
    LaunchedEffect(viewModel) {
        viewModel.showSitesFrom(SiteSearchParams(siteIds = sites))
    }
    SearchableContent(
        searchViewModel = model,
        content = {
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The label falls back to "Site" when the config has none. With siteLabel "Club",
                // the text reads "Select a Club you would like to get notifications from:".
                Text(
                    "Select a ${appConfig.labels.siteLabel ?: "Site" } you would like to get notifications from:",
                    modifier = Modifier
                        .height(40.dp)
                        .padding(horizontal = 5.dp),
                    style = sectionHeaderStyle()
                )

                Spacer(Modifier.height(10.dp))

                // Modifier order matters here: padding comes first, then the clip shapes the area,
                // so the surface color is painted inside the rounded corners. If background came
                // before clip, the color would fill square corners.
                BoxWithConstraints(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 5.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(MaterialTheme.colors.surface)
                ) {

                    // The view model serves as the item provider, and each clicked site is handed
                    // back to it through onSiteSelected. The plural label falls back to "Sites"
                    // when the config has none.
                    MobileVerticalRow(
                        itemProvider = viewModel,
                        cellFactory = Team1SportsSiteCellFactory(
                            CellType.List,
                            true,
                            favoritesViewModel = favoritesViewModel
                        ),
                        itemLabelPlural = appConfig.labels.siteLabelPlural ?: "Sites",
                        onItemClicked = { site ->
                            viewModel.onSiteSelected(site)
                        }
                    )
                }
            }
        },
    )
}
