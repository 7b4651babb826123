/*
 * Calls BFClient's suspend API against the StandIn server. It covers the app config, paged and
 * single broadcast lists, how failures map to APIError codes, and token-user login and logout
 * around a sign-in made on the sign-in page.
 */
package com.brivaza.bfsdk

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.brivaza.bfcommon.BootStrapConfig
import com.brivaza.bfcommon.ConfigType
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.clientapi.interfaces.fetchAppConfigAsync
import com.brivaza.bfsdk.clientapi.interfaces.fetchBroadcastsAsync
import com.brivaza.bfsdk.clientapi.interfaces.logOutTokenUserAsync
import com.brivaza.bfsdk.clientapi.interfaces.loginTokenUserAsync
import com.brivaza.bfsdk.clientapi.request.BroadcastRequest
import com.brivaza.bfsdk.clientapi.request.TokenUserLogOutRequest
import com.brivaza.bfsdk.clientapi.request.TokenUserLoginRequest
import com.brivaza.bfsdk.clientapi.response.APIError
import com.brivaza.bfsdk.models.appconfig.BFRow
import com.brivaza.testing.StandIn
import com.brivaza.testing.signInOnStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BFClientTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var client: BFClient

    @Before
    fun setUp() {
        // Runs before every test, so it also undoes the unreachable server address that the
        // failure test sets.
        StandIn.start()
        client = BFClient(null, context)
    }

    @Test
    fun appConfigIsFetchedAndParsed() = runBlocking {
        val config = client.fetchAppConfigAsync(BootStrapConfig.getAppConfigURL(ConfigType.Team1Sports, context))
        assertEquals("sportsapp.example", config.vCloud.domain)
        assertEquals(arrayListOf(1L, 2L, 3L, 4L, 5L), config.vCloud.siteIds)
        assertTrue(config.layout.rows.any { it.type == BFRow.Type.Settings && it.settingsParams?.about != null })
    }

    @Test
    fun broadcastsComeAsAPageWithItsPageCount() = runBlocking {
        val request = BroadcastRequest(siteIds = arrayListOf(1L, 2L, 3L, 4L, 5L)).apply { page = 2; perPage = 4 }
        val response = client.fetchBroadcastsAsync(request, "sportsapp.example")
        assertEquals(2L, response.page)
        // numPages is numItems divided by 4 and rounded up: 11 items give (11 + 3) / 4 = 3 pages.
        assertEquals((response.numItems + 3) / 4, response.numPages)
        // A full page 2 means at least 8 broadcasts match the five sites.
        assertEquals(4, response.broadcasts.size)
        assertTrue(response.broadcasts.all { it.siteId in 1L..5L })

        val one = client.fetchBroadcastsAsync(BroadcastRequest(broadcastId = 1006, limit = 1), "sportsapp.example")
        assertEquals(listOf(1006L), one.broadcasts.map { it.id })
    }

    @Test
    fun failuresBecomeAPIErrorsWithTheirCodes() = runBlocking {
        // A config path with no file behind it should end as CMS_ERROR. A file that is RSS rather
        // than a config should end as PARSE_ERROR.
        assertCode(BFClient.CMS_ERROR) { client.fetchAppConfigAsync("https://apps.vendor.example/api/v1/vendor/none/config.json") }
        assertCode(BFClient.PARSE_ERROR) { client.fetchAppConfigAsync("https://apps.vendor.example/files/news/rss.xml") }
        // Nothing listens on port 1, so the connection fails and the call should end as
        // HTTP_IO_ERROR.
        System.setProperty(BFClient.SERVER_PROPERTY, "http://127.0.0.1:1")
        assertCode(BFClient.HTTP_IO_ERROR) { client.fetchAppConfigAsync("https://apps.vendor.example/api/v1/vendor/prep/config.json") }
    }

    @Test
    fun tokenUserLogsInAfterSignInThenLogsOut() = runBlocking {
        val guid = BFCache.getGUID(context)
        // The device GUID has no sign-in yet, so login answers with no user.
        assertNull(client.loginTokenUserAsync(TokenUserLoginRequest(guid), "sportsapp.example").user)
        signInOnStandIn(guid, 1)
        val user = client.loginTokenUserAsync(TokenUserLoginRequest(guid), "sportsapp.example").user!!
        assertEquals("Alex Morgan", user.name)
        // Logout ends the sign-in that holds this token, so the same GUID logs in to no user
        // again.
        client.logOutTokenUserAsync(TokenUserLogOutRequest(user.token), "sportsapp.example")
        assertNull(client.loginTokenUserAsync(TokenUserLoginRequest(guid), "sportsapp.example").user)
    }

    /**
     * fail throws AssertionError, which the APIError catch lets through, so a call that returns
     * normally fails the test. The error's message is shown when the code differs.
     */
    private suspend fun assertCode(code: Int, call: suspend () -> Unit) {
        try {
            call()
            fail("expected APIError $code")
        } catch (e: APIError) {
            assertEquals(e.message, code, e.code)
        }
    }
}
