/*
 * Runs the Settings tab under Robolectric from MainActivity, and one test from a bare
 * ComponentActivity that hosts the app's root composable so that navigation can be driven
 * directly. Login and account deletion go through LoginIntermediateActivity. The test catches the
 * start-for-result request, builds the intermediate itself and checks the browser intent it fires.
 * It then acts on StandIn as the user and cycles the intermediate through pause and resume so that
 * it finishes and its result can be handed back. BFCache is read afterwards to confirm what the
 * screen shows.
 */
package com.brivaza.bfandroid

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.brivaza.bfandroid.compose.ui.dock.rememberAppState
import com.brivaza.bfandroid.compose.ui.navigation.Screen
import com.brivaza.bfandroid.ui.activity.LoginIntermediateActivity
import com.brivaza.bfsdk.BFCache
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.testing.StandIn
import com.brivaza.testing.postOnStandIn
import com.brivaza.testing.signInOnStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.ServerSocket

/**
 * Settings through the app from its start against the stand-in: the settings entries, the
 * account (login through the intermediate activity, logout, deletion), the notification topics of a
 * site, the about page and the debug login domains.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SettingsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The login domain that the cached user and the notification topics are keyed by.
     */
    private val domain = "sportsapp.example"

    @Before
    fun setUp() {
        StandIn.start()
        val packageManager = shadowOf(context.packageManager)
        // ActivityScenario resolves activities through the package manager, so both launched
        // classes are registered there first.
        packageManager.addActivityIfNotPresent(ComponentName(context, MainActivity::class.java))
        packageManager.addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
    }

    private fun waitText(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun click(text: String) {
        waitText(text)
        // onLast clicks the last match, for example the bottom bar's tab when a screen title
        // repeats its text.
        compose.onAllNodesWithText(text).onLast().performClick()
        compose.waitForIdle()
    }

    /** Starts the app and opens the Settings tab of the bottom bar. */
    private fun openSettings(test: (MainActivity) -> Unit) {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitText("High School")
            click("Settings")
            waitText("Account")
            // The test body runs inside onActivity on the main thread while the scenario is still
            // open.
            scenario.onActivity(test)
        }
    }

    /**
     * Taps [button], which starts the intermediate activity for a result; the intermediate opens the
     * stand-in's page, where [onPage] acts as the user, and returns to [activity] when resumed.
     */
    private fun throughIntermediate(activity: Activity, button: String, page: String, onPage: (guid: String) -> Unit) {
        click(button)
        // The click asks for a result, and the shadow records that request instead of starting
        // anything.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoginIntermediateActivity::class.java.name, request.intent.component?.className)
        // setup creates, starts and resumes the intermediate with the request's intent, and the
        // intermediate opens a browser.
        val intermediate = Robolectric.buildActivity(LoginIntermediateActivity::class.java, request.intent).setup()
        val browser = shadowOf(intermediate.get()).nextStartedActivity
        // The page URL carries the device GUID from BFCache, the same value that onPage receives.
        val guid = BFCache.getGUID(context)
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // StandIn.start() is called here for its baseUrl, the prefix the browser URL must start
        // with.
        assertTrue(browser.dataString!!, browser.dataString!!.startsWith("${StandIn.start().baseUrl()}/$page?guid=$guid"))
        onPage(guid)
        // Pausing, stopping and resuming again acts out the user coming back from the browser,
        // after which the intermediate has finished.
        intermediate.pause().stop().restart().start().resume()
        assertTrue(intermediate.get().isFinishing)
        // The result code the intermediate set is handed to the starting activity by hand, with no
        // data.
        shadowOf(activity).receiveResult(request.intent, shadowOf(intermediate.get()).resultCode, null)
        compose.waitForIdle()
    }

    @Test
    fun settingsListsItsEntriesAndALinkOpensItsUrl() = openSettings { activity ->
        listOf("Notifications", "About Team1 Sports", "Privacy Policy").forEach { assertTrue(it, shown(it)) }
        click("Terms of Service")
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://apps.vendor.example/files/legal/terms.html", opened.dataString)
    }

    @Test
    fun accountLogsInLogsOutAndDeletesTheAccount() = openSettings { activity ->
        click("Account")
        waitText("Login")
        throughIntermediate(activity, "Login", "signin") { guid -> signInOnStandIn(guid, 1) }
        waitText("Alex Morgan")
        assertTrue(shown("alex.morgan@mail.example"))
        // The cache holds the logged-in user for the domain, and logging out clears it.
        assertEquals("Alex Morgan", BFCache.fetchLoggedInAppAuthTokenUser(context, domain)?.name)

        click("Log out")
        waitText("Login")
        assertNull(BFCache.fetchLoggedInAppAuthTokenUser(context, domain))

        throughIntermediate(activity, "Login", "signin") { guid -> signInOnStandIn(guid, 2) }
        waitText("Jamie Rivera")
        // Deletion also goes through the intermediate, posting to StandIn's delete page, and it
        // ends in the logged-out state.
        throughIntermediate(activity, "Delete Account", "delete-account") { guid -> postOnStandIn("/delete-account", "guid=$guid") }
        waitText("Login")
        assertTrue(!shown("Jamie Rivera"))
        assertNull(BFCache.fetchLoggedInAppAuthTokenUser(context, domain))
    }

    @Test
    fun aFailingRemoteCheckShowsTheLoggedOutState() = openSettings { activity ->
        click("Account")
        // Opening and closing a ServerSocket on port 0 gives a local port with nothing listening
        // on it.
        val deadServer = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}" }
        try {
            throughIntermediate(activity, "Login", "signin") { guid ->
                signInOnStandIn(guid, 1)
                // The server property is switched only after sign-in, so the remote check made on
                // return goes to the closed port.
                System.setProperty(BFClient.SERVER_PROPERTY, deadServer)
            }
            compose.waitUntil(15_000) { !shown("Alex Morgan") && shown("Login") }
            compose.waitForIdle()
            assertTrue(!shown("Alex Morgan"))
            assertNull(BFCache.fetchLoggedInAppAuthTokenUser(context, domain))
        } finally {
            // Calls StandIn.start() again, as setUp does, whether or not the test passed.
            StandIn.start()
        }
    }

    @Test
    fun notificationTopicsOfASiteAreToggledAndCached() = openSettings {
        click("Notifications")
        click("Northfield University")
        click("Football")
        click("Basketball")
        // Waits up to 5 s, because the topic writes settle some time after the clicks.
        compose.waitUntil(5_000) { BFCache.fetchNotificationTopics(context).size == 2 }
        // Each topic is built from the domain and two numbers, and the two section clicks give two
        // topics.
        assertEquals(setOf("$domain.1.11", "$domain.1.12"), BFCache.fetchNotificationTopics(context).toSet())

        // With some topics on, All selects every one of them, and a second All clears them all.
        click("All")
        assertEquals(setOf("$domain.1.11", "$domain.1.12", "$domain.1.13"), BFCache.fetchNotificationTopics(context).toSet())
        click("All")
        assertEquals(emptyList<String>(), BFCache.fetchNotificationTopics(context))
        click("Basketball")
        // A single section afterwards gives only its own topic.
        assertEquals(listOf("$domain.1.12"), BFCache.fetchNotificationTopics(context))
    }

    @Test
    fun aboutShowsTheConfigsText() = openSettings {
        click("About Team1 Sports")
        waitText("Team1 Sports streams live and recorded games of its schools.")
        listOf("https://www.team1sports.example", "+1 555 0100", "support@mail.example", "100 Stadium Way, Springfield")
            .forEach { assertTrue(it, shown(it)) }
    }

    @Test
    fun aLoginDomainOpensAccountForIt() {
        lateinit var navController: NavHostController
        ActivityScenario.launch(ComponentActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                activity.setContent { BlueFrameApp(rememberAppState().also { navController = it.navController }) }
            }
            // Waits for home content before driving navigation.
            waitText("High School")
            // Navigation runs on the main thread through the controller captured from the composed
            // app state.
            scenario.onActivity { navController.navigate(Screen.SelectLoginDomain.createRoute(domain)) }
            // The picker lists the base domain and its prefixed variants.
            waitText("dev.sportsapp.example")
            assertTrue(shown(domain))
            click("staging.sportsapp.example")
            waitText("Login")
            scenario.onActivity { activity ->
                click("Login")
                val request = shadowOf(activity).nextStartedActivityForResult
                // The chosen domain reaches the intermediate as EXTRA_DOMAIN.
                assertEquals("staging.sportsapp.example", request.intent.getStringExtra(LoginIntermediateActivity.EXTRA_DOMAIN))
            }
        }
    }
}
