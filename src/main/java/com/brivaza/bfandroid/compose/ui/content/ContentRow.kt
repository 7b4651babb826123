/*
 * Builds each row of a config screen. ContentRow picks a row composable by row type; each one gets
 * its view model through viewModel(key = rowKey), so the model outlives recomposition and
 * re-creation and stays apart from other rows' models. It then passes that model as the item
 * provider to ContentRowItems, together with a cell factory. Clicks flow back through the view
 * models: site and app clicks become navigation commands via a NavigationRelay. Broadcast and
 * schedule clicks produce states that PlayWhenReady turns into a player launch or a snackbar, and
 * news or sponsor clicks open a URL. Each error is shown through BlueFrameSnackBarManager and
 * followed by resetUiState.
 */
package com.brivaza.bfandroid.compose.ui.content

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.brivaza.bfandroid.compose.ui.BlueFrameSnackBarManager
import com.brivaza.bfandroid.compose.ui.navigation.Screen
import com.brivaza.bfandroid.compose.ui.navigation.factory.HomeNavigationFactory
import com.brivaza.bfandroid.compose.ui.navigation.factory.SiteNavigationFactory
import com.brivaza.bfandroid.compose.ui.settings.SettingsList
import com.brivaza.bfandroid.ui.activity.ComposePlayerActivity
import com.brivaza.bfcommon.PlayerServiceConnection
import com.brivaza.bfcompose.appconfig.mapOfSiteExtensions
import com.brivaza.bfcompose.styles.rowTitleStyle
import com.brivaza.bfcompose.viewmodel.FavoritesViewModelImpl
import com.brivaza.bfcompose.viewmodel.LiveLinearViewModel
import com.brivaza.bfcompose.working.cells.simpleinfo.ContainedSimpleInfoCell
import com.brivaza.bfcompose.working.cells.simpleinfo.factories.Team1SportsBroadcastCellFactory
import com.brivaza.bfcompose.working.cells.simpleinfo.factories.Team1SportsEmbeddedAppCellFactory
import com.brivaza.bfcompose.working.cells.simpleinfo.factories.Team1SportsNewsCellFactory
import com.brivaza.bfcompose.working.cells.simpleinfo.factories.Team1SportsSiteCellFactory
import com.brivaza.bfcompose.working.cells.simpleinfo.factories.Team1SportsStatesCellFactory
import com.brivaza.bfdb.navigation.HomeNavigationArgs
import com.brivaza.bfdb.navigation.NavigationCommand
import com.brivaza.bfdb.navigation.SiteNavigationArgs
import com.brivaza.bfdb.repository.AppConfigRepository
import com.brivaza.bfdb.rows.RowItemProvider
import com.brivaza.bfdb.rows.broadcast.ServiceLocator
import com.brivaza.bfdb.rows.broadcast.ui.BroadcastViewModel
import com.brivaza.bfdb.rows.broadcast.ui.BroadcastViewModelImpl
import com.brivaza.bfdb.rows.broadcast.ui.checkBroadcastAccess
import com.brivaza.bfdb.rows.embeddedApp.ui.EmbeddedAppViewModel
import com.brivaza.bfdb.rows.news.NewsViewModelImpl
import com.brivaza.bfdb.rows.news.repository.RssNewsRepository
import com.brivaza.bfdb.rows.site.SiteSearchParams
import com.brivaza.bfdb.rows.site.ui.SiteViewModelImpl
import com.brivaza.bfdb.rows.sponsors.SponsorsViewModelImpl
import com.brivaza.bfdb.rows.videosourceschedule.ui.VideoSourceScheduleViewModelImpl
import com.brivaza.bfdb.util.toContentViewModelKey
import com.brivaza.bfsdk.access.AccessCheckListener
import com.brivaza.bfsdk.access.BroadcastAccessError
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.models.api.BFBroadcast
import com.brivaza.bfsdk.models.appconfig.BFAppConfig
import com.brivaza.bfsdk.models.appconfig.BFBroadcastSearch
import com.brivaza.bfsdk.models.appconfig.BFLiveLinear
import com.brivaza.bfsdk.models.appconfig.BFRow
import com.brivaza.bfsdk.models.appconfig.VideoSourceScheduleParams
import com.brivaza.bfsdk.models.general.BFSerializable
import com.brivaza.bfsdk.viewmodels.content.ContentViewModelKey
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString

/**
 * Each row height is also passed as that row's footerSize to ContentRowItems.
 */
private val broadcastRowHeight = 180.dp
private val infoRowHeight = 150.dp
private val statesRowHeight = 50.dp

/**
 * One row of a layout, by its type: its title (a click opens the row full screen, for the rows
 * that page items) over its items, each type with its row item provider and cell factory. The
 * providers live as long as [appConfigId]'s screen and are told apart by [rowKey].
 */
@Composable
fun ContentRow(
    modifier: Modifier = Modifier,
    appConfig: BFAppConfig,
    appConfigId: String,
    row: BFRow,
    rowKey: String,
    segmentIndex: Long,
    repository: AppConfigRepository,
    onNavigationCommand: (NavigationCommand) -> Unit,
) {
    // Example: a News row's title can be tapped; a LiveLinear or Settings row's title is plain
    // text.
    val opensSheet = row.type != BFRow.Type.LiveLinear && row.type != BFRow.Type.Settings
    Column(modifier = modifier.fillMaxWidth()) {
        val title = row.title
        // A null or empty title draws nothing, so such a row also offers no way to open the sheet.
        if (!title.isNullOrEmpty()) {
            Text(
                text = title,
                style = rowTitleStyle(),
                modifier = Modifier
                    .padding(horizontal = 10.dp, vertical = 6.dp)
                    .then(
                        if (opensSheet) Modifier.clickable {
                            // The command is built at tap time, encoding the whole row as it is
                            // then, not just its index.
                            onNavigationCommand(sheetNavigationCommand(appConfigId, row))
                        } else Modifier
                    )
            )
        }
        when (row.type) {
            BFRow.Type.Broadcast -> BroadcastRow(appConfig, row, rowKey, appConfigId)
            BFRow.Type.Site -> SiteRow(appConfig, row, rowKey, segmentIndex, repository, onNavigationCommand)
            // EmbeddedApp and States share one view model type; EmbeddedAppRow changes only the
            // height and cell factory between them.
            BFRow.Type.EmbeddedApp, BFRow.Type.States ->
                EmbeddedAppRow(row, rowKey, segmentIndex, repository, onNavigationCommand)
            BFRow.Type.News -> NewsRow(row, rowKey)
            BFRow.Type.Sponsors -> SponsorsRow(row, rowKey)
            // A LiveLinear row without liveLinearParams draws only its title, if any.
            BFRow.Type.LiveLinear -> row.liveLinearParams?.let { LiveLinearRow(appConfig, it, rowKey, appConfigId) }
            BFRow.Type.VideoSourceSchedule -> VideoSourceScheduleRow(appConfig, row, rowKey)
            // Settings gets neither the row nor its rowKey, only the config and the navigation
            // callback.
            BFRow.Type.Settings -> SettingsList(appConfig, appConfigId, onNavigationCommand)
        }
    }
}

/**
 * Opens [row] of [appConfigId] full screen; the row travels in the route as JSON.
 */
private fun sheetNavigationCommand(appConfigId: String, row: BFRow) = NavigationCommand(
    Screen.Sheet.route,
    Screen.Sheet.createRoute(Uri.encode(appConfigId), Uri.encode(BFSerializable.serializer.encodeToString(row)))
)

/**
 * A broadcast row lists the config domain's broadcasts for the row's search. A click goes to the
 * view model, and PlayWhenReady acts on the state the view model then exposes.
 */
@Composable
private fun BroadcastRow(appConfig: BFAppConfig, row: BFRow, rowKey: String, appConfigId: String) {
    val context = LocalContext.current
    val viewModel = broadcastRowViewModel(rowKey, appConfig.vCloud.domain)
    // Keyed on the view model, this runs when the row enters composition and again only if a
    // different view model instance arrives, not on each recomposition.
    LaunchedEffect(viewModel) {
        viewModel.showBroadcastsFrom(appConfig.broadcastSearch(row.broadcastSearchParams, row.broadcastSearchParams?.title))
    }
    // This is the only PlayWhenReady call that passes a content key, built from appConfigId, so
    // players started from a broadcast row get the ViewModelKey extra.
    PlayWhenReady(viewModel.state.value, appConfig, viewModel::resetUiState, toContentViewModelKey(appConfigId))
    ContentRowItems(
        modifier = Modifier.height(broadcastRowHeight),
        itemProvider = viewModel,
        cellFactory = remember { Team1SportsBroadcastCellFactory() },
        itemLabelPlural = "Broadcasts",
        footerSize = broadcastRowHeight,
        onItemClicked = { broadcast -> viewModel.onBroadcastClicked(broadcast, context) }
    )
}

/**
 * A site row lists the sites matching the row's search. A click hands the site to the view model,
 * whose navigateSite callback goes through the relay set up in siteRowViewModel.
 */
@Composable
private fun SiteRow(
    appConfig: BFAppConfig,
    row: BFRow,
    rowKey: String,
    segmentIndex: Long,
    repository: AppConfigRepository,
    onNavigationCommand: (NavigationCommand) -> Unit,
) {
    val viewModel = siteRowViewModel(rowKey, appConfig, row, segmentIndex, repository, onNavigationCommand)
    ShowApiError(viewModel)
    // The cell factory and its empty favorites model are remembered, so they are built once while
    // the row stays composed. shouldShowFavor is off in these rows.
    ContentRowItems(
        modifier = Modifier.height(infoRowHeight),
        itemProvider = viewModel,
        cellFactory = remember { Team1SportsSiteCellFactory(shouldShowFavor = false, favoritesViewModel = FavoritesViewModelImpl(arrayListOf())) },
        itemLabelPlural = appConfig.labels.siteLabelPlural ?: "Sites",
        footerSize = infoRowHeight,
        onItemClicked = viewModel::onSiteSelected
    )
}

@Composable
private fun EmbeddedAppRow(
    row: BFRow,
    rowKey: String,
    segmentIndex: Long,
    repository: AppConfigRepository,
    onNavigationCommand: (NavigationCommand) -> Unit,
) {
    val viewModel = embeddedAppRowViewModel(rowKey, row, segmentIndex, repository, onNavigationCommand)
    ShowApiError(viewModel)
    // A states row shows its apps as buttons
    val isStates = row.type == BFRow.Type.States
    // Example: a States row is 50 dp tall and an EmbeddedApp row 150 dp; footerSize follows the
    // same value.
    val height = if (isStates) statesRowHeight else infoRowHeight
    ContentRowItems(
        modifier = Modifier.height(height),
        itemProvider = viewModel,
        cellFactory = remember(isStates) {
            // remember is keyed on isStates, so if the row's type switches between the two, the
            // matching factory is built instead of the first one being kept.
            if (isStates) Team1SportsStatesCellFactory() else Team1SportsEmbeddedAppCellFactory()
        },
        itemLabelPlural = "Apps",
        footerSize = height,
        onItemClicked = viewModel::onAppClicked
    )
}

/**
 * News items come from the row's RSS feed, read through the shared client API. The link opening is
 * wired in newsRowViewModel.
 */
@Composable
private fun NewsRow(row: BFRow, rowKey: String) {
    val context = LocalContext.current
    val viewModel = newsRowViewModel(rowKey, row, ServiceLocator.instance(context).getClientApi())
    ContentRowItems(
        modifier = Modifier.height(infoRowHeight),
        itemProvider = viewModel,
        cellFactory = remember { Team1SportsNewsCellFactory() },
        itemLabelPlural = "News",
        footerSize = infoRowHeight,
        onItemClicked = { item -> viewModel.onNewsItemClicked(item, context) }
    )
}

/**
 * Sponsors come straight from the row's params, with no fetch. Opening a sponsor's page is wired
 * in sponsorsRowViewModel.
 */
@Composable
private fun SponsorsRow(row: BFRow, rowKey: String) {
    val viewModel = sponsorsRowViewModel(rowKey, row)
    ContentRowItems(
        modifier = Modifier.height(infoRowHeight),
        itemProvider = viewModel,
        cellFactory = remember { SponsorCellFactory() },
        itemLabelPlural = "Sponsors",
        footerSize = infoRowHeight,
        onItemClicked = viewModel::onSponsorClicked
    )
}

/**
 * Unlike the other rows, this builds its view model inline. Loading, playing and messages all live
 * in ScheduleRowEffects, which is what starts the load, so the cells stay empty without it.
 */
@Composable
private fun VideoSourceScheduleRow(appConfig: BFAppConfig, row: BFRow, rowKey: String) {
    val context = LocalContext.current
    val domain = appConfig.vCloud.domain
    val viewModel: VideoSourceScheduleViewModelImpl = viewModel(key = rowKey) {
        VideoSourceScheduleViewModelImpl(ServiceLocator.instance(context).getVideoSourceScheduleRepository(domain), domain)
    }
    ScheduleRowEffects(viewModel, row, appConfig)
    // A click passes only the schedule's id and the context on to the view model.
    ContentRowItems(
        modifier = Modifier.height(infoRowHeight),
        itemProvider = viewModel,
        cellFactory = remember { VideoSourceScheduleCellFactory() },
        itemLabelPlural = "Schedules",
        footerSize = infoRowHeight,
        onItemClicked = { schedule -> viewModel.onScheduleClicked(schedule.id, context) }
    )
}

/**
 * The channel's cell: pressing it plays the channel's proxy broadcast, fetched when the row shows,
 * once access to it is granted.
 */
@Composable
private fun LiveLinearRow(appConfig: BFAppConfig, liveLinear: BFLiveLinear, rowKey: String, appConfigId: String) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val domain = appConfig.vCloud.domain
    // Keyed by rowKey, so two LiveLinear rows on one screen keep separate view models.
    val viewModel: LiveLinearViewModel = viewModel(key = rowKey) {
        LiveLinearViewModel(
            createSavedStateHandle(),
            liveLinear,
            ServiceLocator.instance(context).getClientApi(),
            domain,
            ""
        )
    }
    // The callbacks are assigned before fetchLiveLinearBroadcast is called, so they are already in
    // place when the fetch starts. Each restart of the effect replaces them with ones that capture
    // the current context and scope.
    LaunchedEffect(viewModel) {
        // The access check is a suspend function, so it runs in the composition's scope, which is
        // cancelled when the row leaves composition.
        viewModel.onBroadcastAccessCheck = { broadcast, _, listener ->
            scope.launch { checkAccess(context, broadcast, domain, listener) }
        }
        // overrideUrl reaches the player as the OVERRIDE_URL_KEY extra, and the content key of
        // appConfigId is passed too.
        viewModel.onLiveLinearReadyToPlay = { broadcast, overrideUrl ->
            startPlayer(context, broadcast, appConfig, overrideUrl, toContentViewModelKey(appConfigId))
        }
        viewModel.fetchLiveLinearBroadcast()
    }
    // No content key here: a play driven by broadcastState gets no ViewModelKey extra, unlike the
    // one started by the callback above.
    PlayWhenReady(viewModel.broadcastState.value, appConfig, viewModel::resetUiState)
    // A row of one cell, sized by the row's height like the cells of the other rows
    LazyRow(modifier = Modifier.height(infoRowHeight)) {
        item {
            // The cell shows as loading while the view model's cellUiState is ProcessingRequest.
            ContainedSimpleInfoCell(
                title = liveLinear.title,
                imageUrl = liveLinear.imageUrl?.toString() ?: "",
                isLoading = viewModel.cellUiState.value is RowItemProvider.CellUiState.ProcessingRequest,
                onClick = { viewModel.onLiveLinearPressed(context) }
            )
        }
    }
}

/**
 * Turns the state from checkBroadcastAccess into the listener's callback. ReadyToPlay succeeds
 * with null, and an access error passes its own error on. A future broadcast fails with a message
 * naming its start date; any other state fails with a generic message.
 */
private suspend fun checkAccess(context: Context, broadcast: BFBroadcast, domain: String, listener: AccessCheckListener) {
    when (val state = checkBroadcastAccess(broadcast, context, domain, PlayerServiceConnection.getConnection())) {
        is BroadcastViewModel.State.ReadyToPlay -> listener.onAccessSuccessful(null)
        is BroadcastViewModel.State.BroadcastAccessErrorState.BroadcastAccessError -> listener.onAccessFailed(state.error)
        is BroadcastViewModel.State.BroadcastAccessErrorState.FutureBroadcast ->
            listener.onAccessFailed(BroadcastAccessError("This broadcast starts ${state.startDate}."))
        else -> listener.onAccessFailed(BroadcastAccessError("This broadcast cannot be played."))
    }
}

/**
 * Starts the player once a click's access check allows it, or shows why it does not; then the
 * state is reset for the next click. [contentKey]: the content the click came from, if known.
 */
@Composable
internal fun PlayWhenReady(state: BroadcastViewModel.State?, appConfig: BFAppConfig, reset: () -> Unit, contentKey: ContentViewModelKey? = null) {
    val context = LocalContext.current
    // Keyed on the state value, so each branch runs once when that value arrives, not on every
    // recomposition. Every other state, including null, does nothing and is not reset.
    LaunchedEffect(state) {
        when (state) {
            is BroadcastViewModel.State.ReadyToPlay -> {
                // No override URL is passed here; the live linear callback is the only caller of
                // startPlayer that passes one.
                startPlayer(context, state.broadcast, appConfig, null, contentKey)
                reset()
            }
            is BroadcastViewModel.State.BroadcastAccessErrorState.FutureBroadcast -> {
                // Example: a FutureBroadcast whose startDate prints as X shows "This broadcast
                // starts X.", the same text checkAccess sends its listener.
                BlueFrameSnackBarManager.showMessage("This broadcast starts ${state.startDate}.")
                reset()
            }
            is BroadcastViewModel.State.BroadcastAccessErrorState.BroadcastAccessError -> {
                BlueFrameSnackBarManager.showMessage(state.error.message)
                reset()
            }
            is BroadcastViewModel.State.BroadcastAccessErrorState.VSSBroadcastAccessError -> {
                BlueFrameSnackBarManager.showMessage(state.error.message)
                reset()
            }
            else -> {}
        }
    }
}

/**
 * Builds the player intent. The broadcast as JSON and the config's two colours and casting flag
 * are always added; the override URL and the serialized content key are added only when given.
 * Unlike openUrl, no task flag is added, so this relies on the context it gets.
 */
private fun startPlayer(context: Context, broadcast: BFBroadcast, appConfig: BFAppConfig, overrideUrl: String?, contentKey: ContentViewModelKey?) {
    val intent = Intent(context, ComposePlayerActivity::class.java)
        .putExtra(ComposePlayerActivity.BROADCAST_KEY, broadcast.toJsonString())
        .putExtra("primary_theme_color", appConfig.primaryColor)
        .putExtra("seconday_theme_color", appConfig.secondaryColor)
        .putExtra("CASTING_ENABLED_IN_CURRENT_APP_CONFIG_KEY", appConfig.castingEnabled)
    if (overrideUrl != null) {
        intent.putExtra(ComposePlayerActivity.OVERRIDE_URL_KEY, overrideUrl)
    }
    if (contentKey != null) {
        intent.putExtra("ViewModelKey", BFSerializable.serializer.encodeToString(contentKey))
    }
    context.startActivity(intent)
}

/**
 * A schedule row's work beside its cells: it loads the row's schedules, plays a broadcast once its
 * access check passes and shows a failure or message as a snackbar.
 */
@Composable
internal fun ScheduleRowEffects(viewModel: VideoSourceScheduleViewModelImpl, row: BFRow, appConfig: BFAppConfig) {
    // Keyed on the view model, so the schedules load once per view model instance. A row without
    // schedule params loads with default VideoSourceScheduleParams.
    LaunchedEffect(viewModel) {
        viewModel.showSchedulesFrom(row.videoSourceScheduleParams ?: VideoSourceScheduleParams())
    }
    PlayWhenReady(viewModel.broadcastState.value, appConfig, viewModel::resetUiState)
    // A view model message takes precedence over a fetch error. Example: if both are set, only the
    // message is shown now.
    val message = viewModel.message.value ?: viewModel.fetchingScheduleErrorState.value?.message
    // Keyed on the text: the same text twice in a row is shown once unless the value goes null in
    // between.
    LaunchedEffect(message) {
        if (message != null) {
            BlueFrameSnackBarManager.showMessage(message)
            viewModel.resetUiState()
        }
    }
}

/**
 * A failure of a click's request (opening a site or an app) shows as a snackbar.
 */
@Composable
internal fun ShowApiError(provider: RowItemProvider<*>) {
    val error = provider.apiError.value
    // Keyed on the error value, so one error is shown once, and resetUiState is called right after
    // it is queued.
    LaunchedEffect(error) {
        if (error != null) {
            BlueFrameSnackBarManager.showMessage(error.message)
            provider.resetUiState()
        }
    }
}

/**
 * An empty URL does nothing. Starting an activity from a context that is not an Activity requires
 * FLAG_ACTIVITY_NEW_TASK, so the flag is added only then.
 */
internal fun openUrl(context: Context, url: String) {
    if (url.isEmpty()) return
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (context !is android.app.Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // No browser on the device: the link stays unopened.
    }
}

/**
 * The row's search with [title]; a row without a search lists the broadcasts of the config's sites
 * and sections.
 */
internal fun BFAppConfig.broadcastSearch(search: BFBroadcastSearch?, title: String?): BFBroadcastSearch =
    BFBroadcastSearch(
        siteIds = search?.siteIds ?: vCloud.siteIds ?: arrayListOf(),
        sectionIds = search?.sectionIds ?: vCloud.sectionIds ?: arrayListOf(),
        playlistId = search?.playlistId,
        title = title,
        viewerStatus = search?.viewerStatus,
        speakerId = search?.speakerId ?: arrayListOf(),
        sortBy = search?.sortBy,
        sortDir = search?.sortDir,
    )

/**
 * The view model of a list of [domain]'s broadcasts, kept under [key].
 */
@Composable
internal fun broadcastRowViewModel(key: String, domain: String): BroadcastViewModelImpl {
    val context = LocalContext.current
    // The initializer runs only when nothing exists yet under key. domain is read only when the
    // model is first built; a later call with the same key gets that first model.
    return viewModel(key = key) {
        BroadcastViewModelImpl(createSavedStateHandle(), ServiceLocator.instance(context).getBroadcastRepository(domain), domain)
    }
}

/**
 * The view model of a news row, kept under [key]: the items of the row's feed, read through
 * [client], each opening its link.
 */
@Composable
internal fun newsRowViewModel(key: String, row: BFRow, client: BFClient): NewsViewModelImpl {
    val context = LocalContext.current
    val viewModel: NewsViewModelImpl = viewModel(key = key) { NewsViewModelImpl(RssNewsRepository(client)) }
    // The effect sets the callback before loading, so it captures the current context. The feed
    // URL is the row's rssFeedUrl, falling back to an empty URL.
    LaunchedEffect(viewModel) {
        viewModel.onNavigateToSite = { link -> openUrl(context, link) }
        viewModel.showNewsItemsFrom(row.newsParams?.rssFeedUrl ?: "")
    }
    return viewModel
}

/**
 * The view model of a sponsors row, kept under [key]: the row's sponsors, each opening its page.
 */
@Composable
internal fun sponsorsRowViewModel(key: String, row: BFRow): SponsorsViewModelImpl {
    val context = LocalContext.current
    // The sponsor list is fixed when the model is first built under key; later calls with the same
    // key keep it.
    val viewModel: SponsorsViewModelImpl = viewModel(key = key) {
        SponsorsViewModelImpl(row.sponsorsParams?.sponsors ?: emptyList())
    }
    LaunchedEffect(viewModel) {
        viewModel.onNavigateToSponsor = { webUrl -> openUrl(context, webUrl) }
    }
    return viewModel
}

/**
 * The search of a site row; a row without site ids lists the config's sites.
 */
internal fun BFAppConfig.siteSearchParamsOf(row: BFRow): SiteSearchParams {
    // Unlike broadcastSearch, an empty id list falls back too. Example: siteIds = [] here uses the
    // config's vCloud.siteIds, while broadcastSearch would keep [].
    val siteSearch = row.siteSearchParams
    return SiteSearchParams(
        siteIds = siteSearch?.siteIds?.takeIf { it.isNotEmpty() } ?: vCloud.siteIds ?: arrayListOf(),
        title = siteSearch?.title,
        sortBy = siteSearch?.sortBy,
        sortDir = siteSearch?.sortDir,
    )
}

/**
 * The view model of a site row, kept under [key]: a site's click opens its content.
 */
@Composable
internal fun siteRowViewModel(
    key: String,
    appConfig: BFAppConfig,
    row: BFRow,
    segmentIndex: Long,
    repository: AppConfigRepository,
    onNavigationCommand: (NavigationCommand) -> Unit,
): SiteViewModelImpl {
    val context = LocalContext.current
    // The relay is fetched outside the initializer, so it is updated on every composition.
    // navigateSite reads relay.onNavigationCommand at click time, so a view model built once still
    // calls the newest callback.
    val navigation = navigationRelay(onNavigationCommand)
    // segmentIndex is captured when the model is first built. Example: a click on a site with
    // contentId c, in a row built with segment 2, sends the command for SiteNavigationArgs(site,
    // c, 2).
    return viewModel(key = key) {
        SiteViewModelImpl(
            siteRepository = ServiceLocator.instance(context)
                .getSiteRepository(appConfig.vCloud.domain, appConfig.mapOfSiteExtensions()),
            savedStateHandle = createSavedStateHandle(),
            appConfig = appConfig,
            model = null,
            appConfigRepository = repository,
            navigationData = appConfig.siteSearchParamsOf(row),
            navigateSite = { data ->
                navigation.onNavigationCommand(SiteNavigationFactory().command(SiteNavigationArgs(data.site, data.contentId, segmentIndex)))
            }
        )
    }
}

/**
 * The view model of an embedded app row, kept under [key]: an app's click opens its config's content.
 */
@Composable
internal fun embeddedAppRowViewModel(
    key: String,
    row: BFRow,
    segmentIndex: Long,
    repository: AppConfigRepository,
    onNavigationCommand: (NavigationCommand) -> Unit,
): EmbeddedAppViewModel {
    // This is the same relay pattern as siteRowViewModel: the app click reads the newest callback
    // at click time, while segmentIndex is fixed when the model is first built.
    val navigation = navigationRelay(onNavigationCommand)
    return viewModel(key = key) {
        EmbeddedAppViewModel(
            repository,
            row.embeddedAppParams?.embeddedApps ?: emptyList(),
            onNavigateToAppConfig = { data ->
                navigation.onNavigationCommand(HomeNavigationFactory().command(HomeNavigationArgs(data.contentId, segmentIndex)))
            }
        )
    }
}

/**
 * Hands navigation commands from the row view models to the screen's current [onNavigationCommand].
 * The view models outlive a re-created activity, whose screen then passes a new one; the relay
 * lives as long as they do and always holds the newest.
 */
internal class NavigationRelay : ViewModel() {
    /**
     * It starts as a no-op, so a command sent before the first composition sets the callback is
     * dropped.
     */
    var onNavigationCommand: (NavigationCommand) -> Unit = { }
}

@Composable
internal fun navigationRelay(onNavigationCommand: (NavigationCommand) -> Unit): NavigationRelay {
    // A fixed key means one relay per view model store, shared by every site and app row in that
    // store.
    val relay: NavigationRelay = viewModel(key = "navigation-relay") { NavigationRelay() }
    // SideEffect runs only after a composition succeeds, so the relay never holds a callback from
    // a discarded composition.
    SideEffect { relay.onNavigationCommand = onNavigationCommand }
    return relay
}
