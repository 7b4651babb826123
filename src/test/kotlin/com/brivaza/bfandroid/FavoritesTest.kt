/*
 * Runs the Favorites tab from MainActivity under Robolectric and reads favorites only from the
 * screen: which known site titles are listed and how many favorite icons are drawn. Tests toggle
 * favorites in edit favorites, go back, and compare the listed titles. One test re-creates the
 * activity to check that a favorite survives it, and another switches segments to check that each
 * segment keeps its own favorites.
 */
package com.brivaza.bfandroid

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.brivaza.testing.StandIn
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The Favorites tab and edit favorites through the app from its start against the stand-in, whose
 * College config holds sites 1-5 and High School config sites 6-8.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FavoritesTest {
    init {
        StandIn.start()
    }

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /**
     * listed() returns matches in this list's order, not in screen order, so callers of
     * assertListed must name titles in this order.
     */
    private val sites = listOf(
        "Northfield University", "Lakeside State", "Riverbend College", "Summit Tech", "Bayview University",
        "Central High School", "Westwood High", "Eastlake Academy"
    )

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = compose.waitUntil(15_000) { shown(text) }

    /** The site titles on screen. */
    private fun listed() = sites.filter { shown(it) }

    /** Waits for the screen to show exactly [titles] among the sites, and asserts it does. */
    private fun assertListed(vararg titles: String) {
        // runCatching swallows the timeout so that the assertEquals below reports the expected and
        // actual lists instead of a bare timeout; with no titles it waits until no known site is
        // shown.
        runCatching { compose.waitUntil(15_000) { listed() == titles.toList() } }
        assertEquals(titles.toList(), listed())
    }

    /**
     * The unmerged tree is used so that icons merged into a clickable row's semantics are still
     * counted one by one.
     */
    private fun favoriteMarks() =
        compose.onAllNodesWithContentDescription("Icon", useUnmergedTree = true).fetchSemanticsNodes().size

    /** Starts at home and opens the bottom bar's Favorites tab. */
    private fun openFavoritesTab() {
        waitFor("Schools")
        // The text Favorites can appear on more than one node; the last one, taken to be the
        // bottom bar's tab, is clicked.
        compose.onAllNodesWithText("Favorites").let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        waitFor("Edit Channels")
    }

    private fun click(text: String) {
        // Clicks the first match and waits for idle, so a toggled favorite has recomposed before
        // the next assertion.
        compose.onAllNodesWithText(text)[0].performClick()
        compose.waitForIdle()
    }

    private fun back() {
        // This Back is the toolbar icon, not the system Back, and it lands on the Favorites tab,
        // which shows Edit Channels.
        compose.onNodeWithContentDescription("Back").performClick()
        waitFor("Edit Channels")
    }

    @Test
    fun withNothingFavoredTheTabOffersAddChannelsWhichOpensEditFavorites() {
        openFavoritesTab()
        waitFor("Add Channels")
        assertListed()
        click("Add Channels")
        // For the College segment, edit favorites lists only three sites, and none of them is
        // marked.
        assertListed("Northfield University", "Lakeside State", "Riverbend College")
        assertEquals(0, favoriteMarks())
    }

    @Test
    fun favoredSitesAreListedAndAnUnfavoredOneLeavesTheList() {
        openFavoritesTab()
        click("Add Channels")
        waitFor("Lakeside State")
        click("Northfield University")
        click("Lakeside State")
        // Each click on an unfavored site added one mark.
        assertEquals(2, favoriteMarks())
        back()
        assertListed("Northfield University", "Lakeside State")
        assertEquals(2, favoriteMarks())

        compose.onNodeWithContentDescription("Edit").performClick()
        waitFor("Riverbend College")
        assertEquals(2, favoriteMarks())
        // Clicking a favored site unfavors it.
        click("Northfield University")
        back()
        assertListed("Lakeside State")

        // A favorite opens its site's content on the Home section, also after the activity is
        // re-created: Back from it returns home.
        compose.activityRule.scenario.recreate()
        openFavoritesTab()
        waitFor("Lakeside State")
        click("Lakeside State")
        // Live Now appears in the site's Home section content.
        waitFor("Live Now")
        compose.onNodeWithContentDescription("Back").performClick()
        waitFor("Schools")
    }

    @Test
    fun theHighSchoolSegmentKeepsItsOwnFavorites() {
        openFavoritesTab()
        click("High School")
        compose.onNodeWithContentDescription("Edit").performClick()
        assertListed("Central High School", "Westwood High", "Eastlake Academy")
        click("Westwood High")
        back()
        assertListed("Westwood High")

        click("College")
        waitFor("Add Channels")
        // The College segment lists none of the High School choice and offers Add Channels again.
        assertListed()
        click("High School")
        // Returning to High School shows its favorite unchanged.
        assertListed("Westwood High")
    }
}
