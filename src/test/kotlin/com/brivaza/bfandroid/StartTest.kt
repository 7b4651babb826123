/*
 * Drives MainActivity under Robolectric with a fixed screen size against a local backend that
 * serves a temporary copy of stubs/data. It checks the path from start to home, every home row,
 * the high-school section, the bottom bar and the handling of an unknown route. The companion
 * copies the data once per class and starts BackendStandIn on first use. The init block then
 * points BFClient at that backend and sets the light palette before the compose rule launches the
 * activity. Nodes are found by text in the unmerged tree, with waits of up to 15 seconds so
 * asynchronous loads settle before assertions.
 */
package com.brivaza.bfandroid

import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.brivaza.bfandroid.compose.ui.dock.AppState
import com.brivaza.bfandroid.compose.ui.dock.rememberAppState
import com.brivaza.bfcompose.color.BFColorPaletteViewModel
import com.brivaza.bfcompose.color.BFPalettes
import com.brivaza.bfdb.navigation.NavigationCommand
import com.brivaza.bfdb.repository.AppConfigRepository
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.stubs.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.nio.file.Files

/**
 * The app's start, home, segments and bottom bar from the launcher activity against a stand-in
 * that serves a copy of stubs/data (so a test can add the failing row's feed).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartTest {
    companion object {
        /**
         * Copied once per class into a fresh temporary directory, so a test that deletes or adds a
         * file changes only this copy; the copy is not redone, so such changes carry over to later
         * tests in the class.
         */
        private val data = Files.createTempDirectory("standin").toFile().also { File("stubs/data").copyRecursively(it) }
        /**
         * Started lazily by the first test's init block, then shared by every test in the class.
         */
        private val standIn by lazy { BackendStandIn.start(0, data.toPath()) }
    }

    init {
        // Runs before the compose rule declared below launches the activity, so the property
        // already holds the backend's base URL when the app starts.
        System.setProperty(BFClient.SERVER_PROPERTY, standIn.baseUrl())
        // Set again for each test instance, so a primary colour switched by an earlier test, such
        // as the high-school one, does not carry over.
        BFColorPaletteViewModel.setLight(BFPalettes.light)
    }

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Searches the unmerged tree so text inside merged parents is still found; true if at least
     * one node carries exactly this text.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    /**
     * Fails with a timeout if the text is not shown within 15 seconds.
     */
    private fun waitFor(text: String) = compose.waitUntil(15_000) { shown(text) }
    private fun click(text: String) {
        waitFor(text)
        // Clicks the last match because a text can appear more than once, as "Settings" does as a
        // home row and a bottom-bar label, then waits for idle so the click's effects settle.
        compose.onAllNodesWithText(text, useUnmergedTree = true).onLast().performClick()
        compose.waitForIdle()
    }
    /**
     * Reads the current light palette's primary colour; throws if no palette view model is set.
     */
    private fun primary() = BFColorPaletteViewModel.colorPaletteViewModel!!.light.value.primary

    @Test
    fun startReachesHomeWithBothRootConfigsAndTheRootColours() {
        waitFor("Schools")
        val store = compose.activity.viewModelStore
        // Picks the holder out of the activity's view models by class simple name, then calls its
        // getRepository reflectively with access checks turned off.
        val holder = store.keys().mapNotNull { store[it] }.first { it.javaClass.simpleName == "AppConfigRepositoryHolder" }
        val repository = holder.javaClass.getDeclaredMethod("getRepository").apply { isAccessible = true }
            .invoke(holder) as AppConfigRepository
        val urls = repository.keys().values.map { it.appConfigUrl }
        // Both root config URLs must be registered once "Schools" shows; the URL list is the
        // failure message.
        assertTrue(urls.toString(), urls.any { "vendor/Team1Sports/config.json" in it } && urls.any { "vendor/prep/config.json" in it })
        // The root palette's primary colour, expected once home is up.
        assertEquals(Color(0xFF0B2545), primary())
    }

    @Test
    fun homeShowsEveryRowTypeWithItsCellsAnEmptyRowAndAFailingRowThatRetries() {
        // Removing the feed makes the "Conference Headlines" row fail and show Retry until the
        // file is put back below.
        File(data, "files/news/conference-headlines.xml").delete()
        mapOf(
            "Live Now" to "Northfield Football vs Harbor City", "Upcoming" to "Northfield Basketball vs Pine Valley",
            "Replays" to "Riverbend Baseball vs Maple Ridge", "Schools" to "Bayview University",
            "Stadium Cameras" to "Northfield Field Camera", "Networks" to "Conference Network",
            "News" to "Northfield wins the season opener", "Sponsors" to "Springfield Sporting Goods", "States" to "Ohio",
            "Settings" to "About Team1 Sports", "Championship Rematches" to "No Broadcasts Available",
            "Conference Headlines" to "Retry"
        ).forEach { (row, cell) ->
            waitFor(cell)
            // A row title is checked only after one of its cells shows, so each row is proven
            // present with content; "Championship Rematches" maps to the empty-row text.
            assertTrue(row, shown(row))
        }
        // The live linear row's one cell bears the row's title; an inactive embedded app is left out
        assertEquals(2, compose.onAllNodesWithText("Team1 Sports Channel", useUnmergedTree = true).fetchSemanticsNodes().size)
        assertFalse(shown("Retired Network"))
        // Either message is accepted for the failed load.
        assertTrue(shown("No Internet") || shown("Error Loading data"))
        // Puts the feed back under the deleted name; because the data copy is shared per class,
        // the file stays for later tests.
        File(data, "files/news/rss.xml").copyTo(File(data, "files/news/conference-headlines.xml"))
        // Scrolls to the first Retry first, since the failing row may be off screen.
        compose.onAllNodesWithText("Retry")[0].performScrollTo().performClick()
        compose.waitUntil(15_000) {
            // Two nodes with the headline mean the retried row now shows the same feed item as the
            // News row.
            compose.onAllNodesWithText("Northfield wins the season opener", useUnmergedTree = true).fetchSemanticsNodes().size == 2
        }
        assertFalse(shown("Retry"))
    }

    @Test
    fun highSchoolShowsItsContentAndSurvivesRecreation() {
        // Switches to the high-school section via the helper, which waits for and clicks the last
        // "High School" node.
        click("High School")
        waitFor("Central High School")
        assertFalse(shown("Bayview University"))
        // The section's own palette replaces the root primary.
        assertEquals(Color(0xFF1B4332), primary())
        // Recreation checks that the chosen section and its content survive a configuration change
        // instead of falling back to the root home.
        compose.activityRule.scenario.recreate()
        waitFor("Central High School")
        assertFalse(shown("Bayview University"))
    }

    @Test
    fun theBottomBarShowsEachSectionAndHomeReturnsToTheRoot() {
        waitFor("Schools")
        // Each pair is a bottom-bar section and a text only that section shows; "Schools"
        // disappearing proves home was left.
        listOf("Live" to "Riverbend Baseball vs Pine Valley", "Favorites" to "Edit Channels", "Search" to "All Sections",
            "Settings" to "About Team1 Sports").forEach { (section, text) ->
            click(section)
            waitFor(text)
            assertFalse(section, shown("Schools"))
        }
        // Home's upcoming cell is also gone while the last section is open.
        assertFalse(shown("Northfield Basketball vs Pine Valley"))
        click("Home")
        // Opening a school leads to its own layout, which has "Replays" but no "Schools"; Home
        // must then return to the root layout.
        click("Bayview University")
        compose.waitUntil(15_000) { !shown("Schools") && shown("Replays") }
        click("Home")
        waitFor("Schools")
    }

    @Test
    fun anUnknownRouteShowsTheSnackbar() {
        lateinit var appState: AppState
        // Replaces the content with a fresh BlueFrameApp so the test holds its AppState and can
        // send navigation commands directly.
        compose.runOnUiThread { compose.activity.setContent { BlueFrameApp(rememberAppState().also { appState = it }) } }
        waitFor("Schools")
        compose.runOnUiThread {
            // A route no destination knows; currentBackStackEntry is non-null once home has shown.
            appState.navigationCommand(NavigationCommand("nowhere", "nowhere"), appState.navController.currentBackStackEntry!!)
        }
        val message = "Navigation command not recognized: route - nowhere"
        waitFor(message)
        // The message is kept until its snackbar is gone: dismissed, it is not shown again in later tests
        compose.runOnUiThread { appState.scaffoldState.snackbarHostState.currentSnackbarData?.dismiss() }
        // Waits until the dismissed snackbar's message has left the screen.
        compose.waitUntil(5_000) { !shown(message) }
    }
}
