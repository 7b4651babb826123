/*
 * Fetches the root config through DefaultAppConfigRepository against StandIn before each test,
 * then checks how it is kept by id and what the fetch fills in. configureForSite derives a config
 * for one site from the root and returns the id under which the repository keeps the derived
 * config; getAppConfig then resolves that id. For one site the result is a layout of playlist
 * rows, and for the other it is the root's rows narrowed to that site. The root object must come
 * out of these derivations unchanged.
 */
package com.brivaza.bfdb

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.brivaza.bfdb.repository.DefaultAppConfigRepository
import com.brivaza.bfdb.util.id
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.clientapi.interfaces.fetchSitesAsync
import com.brivaza.bfsdk.clientapi.request.SiteRequest
import com.brivaza.bfsdk.models.appconfig.BFAppConfig
import com.brivaza.bfsdk.models.appconfig.BFLayout
import com.brivaza.bfsdk.models.general.BFSortableEnums
import com.brivaza.bfsdk.viewmodels.content.ContentViewModelKey
import com.brivaza.testing.StandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The college root config through the app's repository, and its copies configured for a site. */
@RunWith(RobolectricTestRunner::class)
class AppConfigRepositoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val url = "https://apps.vendor.example/api/v1/vendor/Team1Sports/config.json"
    private lateinit var client: BFClient
    private lateinit var repository: DefaultAppConfigRepository
    private lateinit var root: BFAppConfig

    @Before
    fun setUp() = runBlocking {
        StandIn.start()
        client = BFClient(null, context)
        repository = DefaultAppConfigRepository(client)
        // Called with only the URL, so the configure type takes its default.
        root = repository.fetchAppConfig(url)
    }

    /**
     * Throws NoSuchElementException if no row has that title.
     */
    private fun BFAppConfig.row(title: String) = layout.rows.first { it.title == title }

    @Test
    fun fetchedConfigIsKeptByIdWithDefaultConfiguration() {
        val id = ContentViewModelKey(url).id
        // Fetching stores the returned object itself under the id derived from its URL.
        assertSame(root, repository.getAppConfig(context, id))
        assertEquals(url, repository.keys()[id]?.appConfigUrl)
        // Empty site ids of broadcast rows come from vCloud; embedded app rows keep only active apps.
        assertEquals(arrayListOf(1L, 2L, 3L, 4L, 5L), root.row("Live Now").broadcastSearchParams?.siteIds)
        assertEquals(listOf("Conference Network"), root.row("Networks").embeddedAppParams?.embeddedApps?.map { it.title })
    }

    @Test
    fun configureForSiteMakesPlaylistRowsOrTheSiteLayout() = runBlocking {
        // Sites 1 and 2, fetched from the root's vCloud domain and destructured in the order
        // returned.
        val (northfield, lakeside) = client.fetchSitesAsync(SiteRequest(arrayListOf(1L, 2L), domain = root.vCloud.domain)).sites

        // The !! relies on the repository having stored the derived config under the returned id.
        val playlists = repository.getAppConfig(context, repository.configureForSite(root, northfield))!!
        assertEquals("Northfield University", playlists.title)
        // vCloud is narrowed to the one site.
        assertEquals(arrayListOf(1L), playlists.vCloud.siteIds)
        assertEquals(BFLayout.Type.Image, playlists.layout.type)
        assertEquals(northfield.backgroundUrl, playlists.layout.backgroundUrl)
        assertEquals(listOf("Football Highlights", "Basketball Season"), playlists.layout.rows.map { it.title })
        val search = playlists.layout.rows[1].broadcastSearchParams!!
        // The second playlist row searches by playlist id, sorted by playlist and limited to site
        // 1.
        assertEquals(listOf(102L, BFSortableEnums.SortBy.playlist, arrayListOf(1L)), listOf(search.playlistId, search.sortBy, search.siteIds))

        // The other site gets the root's rows narrowed to it instead of playlists.
        val siteLayout = repository.getAppConfig(context, repository.configureForSite(root, lakeside))!!
        assertEquals("Lakeside State", siteLayout.layout.mobileTitle)
        assertEquals(lakeside.backgroundUrl, siteLayout.layout.backgroundUrl)
        assertEquals(listOf("Live Now", "Upcoming", "Replays"), siteLayout.layout.rows.map { it.title })
        // distinct() collapsing to a single list shows that every row searches only site 2.
        assertEquals(listOf(arrayListOf(2L)), siteLayout.layout.rows.map { it.broadcastSearchParams?.siteIds }.distinct())
        // The root config is left as it was.
        assertEquals("Team1 Sports", root.title)
        assertEquals("Team1 Sports", root.layout.mobileTitle)
        // Deriving the site copies did not write back into the root's vCloud ids.
        assertEquals(arrayListOf(1L, 2L, 3L, 4L, 5L), root.vCloud.siteIds)
    }
}
