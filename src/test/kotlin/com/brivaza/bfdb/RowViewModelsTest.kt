/*
 * Tests the row view models against StandIn through a BFClient bound to one domain: site rows
 * paging and refreshing, embedded-app search and navigation, the live channel's press, and
 * broadcast clicks. Results are posted asynchronously, so tests wait with awaitMain or idle the
 * Robolectric main looper before counting events. Access checks are either swapped for lambdas
 * that answer the listener at once or, for broadcasts, driven through a real login on the backend.
 * Within each test the steps depend on the state left by the earlier ones.
 */
package com.brivaza.bfdb

import android.content.Context
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.brivaza.bfcompose.viewmodel.LiveLinearViewModel
import com.brivaza.bfcompose.working.LoginUiStateViewModel
import com.brivaza.bfcompose.working.UserLoginViewModelCompose
import com.brivaza.bfdb.repository.DefaultAppConfigRepository
import com.brivaza.bfdb.rows.AppNavigationData
import com.brivaza.bfdb.rows.RowItemProvider.CellUiState
import com.brivaza.bfdb.rows.broadcast.repository.PagedBroadcastRepository
import com.brivaza.bfdb.rows.broadcast.ui.BroadcastViewModel
import com.brivaza.bfdb.rows.broadcast.ui.BroadcastViewModel.State
import com.brivaza.bfdb.rows.broadcast.ui.BroadcastViewModelImpl
import com.brivaza.bfdb.rows.embeddedApp.ui.EmbeddedAppViewModel
import com.brivaza.bfdb.rows.site.SiteSearchParams
import com.brivaza.bfdb.rows.site.ui.SiteRowViewModel
import com.brivaza.bfdb.util.id
import com.brivaza.bfsdk.BFCache
import com.brivaza.bfsdk.access.BroadcastAccessError
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.clientapi.interfaces.fetchBroadcastsAsync
import com.brivaza.bfsdk.clientapi.request.BroadcastRequest
import com.brivaza.bfsdk.models.api.BFBroadcast
import com.brivaza.bfsdk.models.appconfig.BFApp
import com.brivaza.bfsdk.models.appconfig.BFSiteSearch
import com.brivaza.bfsdk.viewmodels.content.ContentViewModelKey
import com.brivaza.testing.StandIn
import com.brivaza.testing.awaitMain
import com.brivaza.testing.items
import com.brivaza.testing.signInOnStandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.util.Date

/**
 * Row view models against the stand-in: sites paged with running indices, embedded apps, the live
 * channel's press, broadcast clicks.
 */
@RunWith(RobolectricTestRunner::class)
class RowViewModelsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val domain = "sportsapp.example"
    private lateinit var client: BFClient

    @Before
    fun setUp() {
        StandIn.start()
        // The same domain is passed again to the broadcast and live-channel models.
        client = BFClient(domain, context)
    }

    @Test
    fun siteRowPagesWithRunningIndicesUntilTheLastPage() {
        val model = SiteRowViewModel(client)
        val refreshes = arrayListOf<SiteRowViewModel.RowRefresh>()
        // observeForever records every refresh without needing a lifecycle owner.
        model.updateRowEvent.observeForever { refreshes.add(it) }
        // Row 7 pages three sites at a time; with eight sites on the backend the pages hold 3, 3
        // and 2.
        model.addRow(7, null, BFSiteSearch(perPage = 3))
        model.loadMoreSitesForRow(7)
        model.loadMoreSitesForRow(7) // one fetch at a time: this one is ignored
        // A non-null singleOrNull means exactly one refresh arrived, so the second call added
        // none.
        awaitMain { refreshes.singleOrNull() }
        model.loadMoreSitesForRow(7)
        awaitMain { refreshes.getOrNull(1) }
        model.loadMoreSitesForRow(7)
        awaitMain { refreshes.getOrNull(2) }
        model.loadMoreSitesForRow(7) // page 3 of 3 was the last: no fetch starts
        // Read before idling to show the fourth call did not mark the row busy.
        assertEquals(false, model.getRowData(7)!!.isBusy)
        // Idles the main looper so any stray refresh is delivered before counting.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, refreshes.size)
        // fromIndex is each page's first running index: 0, then 0+3, then 3+3.
        assertEquals(listOf(0L, 3L, 6L), refreshes.map { it.fromIndex })
        // Indices run on across pages from 0 to 7, while site ids run from 1 to 8.
        assertEquals((0L..7L).toList(), refreshes.flatMap { r -> r.sites.map { it.index } })
        assertEquals((1L..8L).toList(), refreshes.flatMap { r -> r.sites.map { it.site.id } })

        // A new filter and a refresh start again at page 1 and index 0.
        model.updateRowFilter(7, SiteSearchParams(title = "high"))
        // The filter change alone does not fetch; the refresh starts again from page 1.
        model.refreshSitesForRow(7)
        val high = awaitMain { refreshes.getOrNull(3) }
        assertEquals(listOf("Central High School", "Westwood High"), high.sites.map { it.site.title })
        assertEquals(listOf(0L, 1L), high.sites.map { it.index })

        // A refresh while a fetch is on its way: only the new fetch reaches the row.
        model.refreshSitesForRow(7)
        model.refreshSitesForRow(7)
        awaitMain { refreshes.getOrNull(4) }
        // Gives the superseded fetch about half a second to land; the count stays at 5, so its
        // result was dropped.
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(5, refreshes.size)
    }

    @Test
    fun embeddedAppsSearchByTitleAndClickFetchesThenNavigates() = runBlocking {
        val repository = DefaultAppConfigRepository(client)
        val root = repository.fetchAppConfig("https://apps.vendor.example/api/v1/vendor/Team1Sports/config.json")
        val navigations = arrayListOf<AppNavigationData>()
        // Empty if the row has no embedded-app params.
        val apps = root.layout.rows.first { it.title == "States" }.embeddedAppParams?.embeddedApps ?: emptyList()
        val model = EmbeddedAppViewModel(repository, apps, onNavigateToAppConfig = { navigations.add(it) })

        model.searchAppsWithTerm("NETWORK")
        // Matching ignores case: the upper-case term still finds the app.
        assertEquals(listOf("Conference Network"), model.items.first().items().map { it.title })
        model.searchAppsWithTerm("rugby")
        assertEquals(listOf(true, 0), listOf(model.isEmpty.value, model.items.first().items().size))
        model.searchAppsWithTerm("")
        // An empty term brings back both apps and clears isEmpty.
        assertEquals(listOf(false, 2), listOf(model.isEmpty.value, model.items.first().items().size))

        val conference = apps[1]
        model.onAppClicked(conference)
        // Loading is flagged for the clicked app before its config fetch completes.
        assertTrue(model.isLoading(conference))
        val navigation = awaitMain { navigations.singleOrNull() }
        assertEquals(ContentViewModelKey(conference.srcUrl).id, navigation.contentId)
        // Navigation waits until the clicked app's config is fetched and kept under the same id.
        assertEquals("Conference Network", repository.getAppConfig(context, navigation.contentId)?.title)
        assertEquals(CellUiState.Idle, model.cellUIState.value)

        model.onAppClicked(BFApp("Retired", "https://apps.vendor.example/api/v1/vendor/retired/config.json"))
        // An app whose config the backend does not serve reports a CMS error.
        assertEquals(BFClient.CMS_ERROR, awaitMain { model.apiError.value }.code)
        // No navigation is added, and the cell returns to Idle.
        assertEquals(listOf(1, CellUiState.Idle), listOf(navigations.size, model.cellUIState.value))
    }

    @Test
    fun liveChannelPressChecksAccessThenPlaysOrRefusesAndStopsLoading() = runBlocking {
        val root = DefaultAppConfigRepository(client).fetchAppConfig("https://apps.vendor.example/api/v1/vendor/Team1Sports/config.json")
        val channel = root.layout.rows.firstNotNullOf { it.liveLinearParams }
        // Built through the Factory with an empty SavedStateHandle and the first row that has
        // live-linear params.
        val model = LiveLinearViewModel.Factory(SavedStateHandle(), channel, client, domain).create(LiveLinearViewModel::class.java)
        model.fetchLiveLinearBroadcast()
        // The channel's broadcast, which is what onLiveLinearReadyToPlay later receives.
        val proxy = awaitMain { model.liveLinearBroadcast.value }
        val played = arrayListOf<BFBroadcast>()
        model.onLiveLinearReadyToPlay = { broadcast, _ -> played.add(broadcast) }

        // The stubbed check grants access inside the press, so the results can be read without
        // waiting.
        model.onBroadcastAccessCheck = { _, _, listener -> listener.onAccessSuccessful(null) }
        model.onLiveLinearPressed(context)
        assertEquals(listOf(proxy, false), listOf(played.single(), model.isLoading.value))
        model.onBroadcastAccessCheck = { _, _, listener -> listener.onAccessFailed(BroadcastAccessError("Refused")) }
        model.onLiveLinearPressed(context)
        assertTrue(model.broadcastState.value is State.BroadcastAccessErrorState.BroadcastAccessError)
        // A refused press sets an access-error state, plays nothing more and clears loading.
        assertEquals(listOf(1, false), listOf(played.size, model.isLoading.value))
    }

    @Test
    fun broadcastClickChecksAccessThenPlaysOrRefuses() = runBlocking {
        val model = BroadcastViewModelImpl(SavedStateHandle(), PagedBroadcastRepository(client, domain), domain)
        val broadcasts = client.fetchBroadcastsAsync(BroadcastRequest(siteIds = arrayListOf(2L)), domain).broadcasts
        // Three of site 2's broadcasts picked by id: login-only, upcoming and archived.
        val (membersOnly, upcoming, archived) = listOf(1006L, 1007L, 1008L).map { id -> broadcasts.first { it.id == id } }
        fun click(broadcast: BFBroadcast): State {
            model.onBroadcastClicked(broadcast, context)
            // Waits until the access check is over and returns the state it ends in.
            return awaitMain { model.state.value.takeIf { it !is State.CheckingAccess } }
        }

        assertTrue(click(archived) is State.ReadyToPlay)
        // An upcoming broadcast is refused as a future one, carrying its start as formatted text.
        val future = click(upcoming) as State.BroadcastAccessErrorState.FutureBroadcast
        val start = Date.from(Instant.parse("2031-02-03T23:00:00Z"))
        // Formatting the expected start with the model's own formatter keeps the check independent
        // of that formatter's pattern and zone.
        assertEquals(BroadcastViewModel.readableBroadcastFormatter.format(start), future.startDate)

        // A login-only broadcast with nobody logged in is refused.
        val refused = click(membersOnly) as State.BroadcastAccessErrorState.BroadcastAccessError
        assertEquals(membersOnly, refused.broadcast)

        // Once a user of the domain has logged in, it plays. A logout with nobody logged in ends logged out.
        val login = UserLoginViewModelCompose(client)
        // Logging out first leaves nobody logged in, whatever earlier steps did.
        login.logout(context, domain)
        assertEquals(LoginUiStateViewModel.UiState.UserNotLoggedIn, login.uiState)
        // Registers a login on the backend for this device's GUID, which checkRemoteLogin then
        // finds for the domain.
        signInOnStandIn(BFCache.getGUID(context), 1)
        login.checkRemoteLogin(context, domain)
        awaitMain { login.uiState as? LoginUiStateViewModel.UiState.UserLoggedIn }
        // The broadcast that was refused now plays.
        assertEquals(membersOnly, (click(membersOnly) as State.ReadyToPlay).broadcast)
    }
}
