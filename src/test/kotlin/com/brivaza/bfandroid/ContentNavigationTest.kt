/*
 * Drives MainActivity under Robolectric and checks only what Compose semantics expose, so each
 * step waits for text to appear or vanish instead of reading internal state. Helpers find a home
 * row by its info cells, scroll the outer screen, and type into a sheet's single text field. Each
 * test starts by waiting for home content and returns there with Back, so every step begins from
 * the same screen.
 */
package com.brivaza.bfandroid

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.espresso.Espresso
import com.brivaza.testing.StandIn
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Content navigation as a user runs it from the app's start against the stand-in: a site or an
 * embedded app opened from the home rows, a row opened full screen and searched, and search. Back
 * returns to the home screen each time.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ContentNavigationTest {
    /**
     * Runs in the constructor, which JUnit calls before it applies the compose rule, so
     * StandIn.start() has returned before MainActivity is launched.
     */
    init { StandIn.start() }
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /**
     * True when at least one node has exactly this text; a missing node gives false rather than an
     * error, unlike onNodeWithText.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * waitUntil polls for up to 15 s and throws when time runs out, which fails the test.
     */
    private fun waitText(text: String) = compose.waitUntil(15_000) { shown(text) }
    private fun waitGone(text: String) = compose.waitUntil(15_000) { !shown(text) }

    /** A site or app cell (broadcast cells name their site too, but have a broadcast poster). */
    private fun cell(title: String) = hasText(title) and hasContentDescription("Info poster")

    /** Scrolls the home's Schools row (its first row of info cells) to the site's cell and clicks it. */
    private fun openSite(title: String) {
        val rows = compose.onAllNodes(hasScrollToIndexAction())
        // Rows are the nodes with a ScrollToIndex action. The first row whose direct children
        // include an info poster is taken, and first throws if no row holds one yet, so callers
        // wait for home content before calling this.
        val schools = rows.fetchSemanticsNodes().indices.first {
            rows[it].onChildren().filter(hasContentDescription("Info poster")).fetchSemanticsNodes().isNotEmpty()
        }
        // Lazy rows compose only the items in view, so the row is scrolled until a child matching
        // the cell exists; clicking before that would find no node.
        rows[schools].performScrollToNode(cell(title))
        // onNode fails if more than one node matches, so the title must be on a single info cell
        // once the row has scrolled.
        compose.onNode(cell(title)).performClick()
    }

    private fun backToHome() {
        // Espresso's pressBack goes through the activity's back handling; waiting for the Schools
        // header confirms that home is showing again.
        Espresso.pressBack()
        waitText("Schools")
    }

    /** Scrolls the screen as a user does, until [matcher]'s node is at its top. */
    private fun scrollTo(matcher: SemanticsMatcher) {
        // [0] takes the first match in the tree, so when a title repeats, that first occurrence
        // sets the scroll distance.
        val target = compose.onAllNodes(matcher)[0].fetchSemanticsNode().positionInRoot.y
        // The screen is the scrollable node that is not a row (rows also have ScrollToIndex) and
        // that contains the target; onNode fails unless exactly one node qualifies.
        val screen = compose.onNode(hasScrollAction() and !hasScrollToIndexAction() and hasAnyDescendant(matcher))
        val top = screen.fetchSemanticsNode().positionInRoot.y
        // With the target at y=1500 and the screen top at y=200, this scrolls by 1300, which puts
        // the target at the top.
        screen.performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, target - top) }
        // Lets the scroll recompose before the caller looks the node up again.
        compose.waitForIdle()
    }

    private fun openSheet(header: String) {
        compose.onNodeWithText(header).performClick()
        // The sheet counts as open once a node that accepts SetText, its search field, is present.
        compose.waitUntil(15_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun search(term: String) {
        // Relies on exactly one editable node being on screen; onNode fails otherwise.
        val field = compose.onNode(hasSetTextAction())
        // Clearing first makes each call replace the previous term instead of adding to it.
        field.performTextClearance()
        // An empty term only clears the field, and the IME action below still submits the empty
        // field.
        if (term.isNotEmpty()) field.performTextInput(term)
        // Submits through the field's IME action, as the keyboard's search key would.
        field.performImeAction()
    }

    @Test
    fun siteCellsOpenTheirPlaylistRowsOrTheSiteLayout() {
        // Waiting for a Schools cell makes sure the home rows are loaded before openSite searches
        // them.
        waitText("Bayview University")
        // Summit Tech has playlist rows and no background; it is last in the Schools row
        openSite("Summit Tech")
        waitText("Hockey Replays")
        waitText("Lacrosse Games")
        waitText("Summit Lacrosse vs Oak Hill")
        // Live Now comes from the site layout, which a site with playlist rows does not show.
        assertFalse(shown("Live Now"))
        // The title node is the one without a click action, which tells it apart from the
        // clickable home cell of the same name.
        compose.onNode(hasText("Summit Tech") and !hasClickAction()).assertIsDisplayed()
        backToHome()

        // Lakeside State has none: the site layout's rows, searching this site only, under its title
        openSite("Lakeside State")
        waitText("Lakeside Volleyball vs Oak Hill")
        assertTrue(shown("Live Now") && shown("Upcoming") && shown("Replays"))
        // Another site's broadcast, a home row and the home header are all gone, so only this
        // site's content is listed.
        assertFalse(shown("Northfield Football vs Harbor City") || shown("Football Highlights") || shown("Schools"))
        compose.onNode(hasText("Lakeside State") and !hasClickAction()).assertExists()
        backToHome()
    }

    @Test
    fun embeddedAppOpensItsConfigAndAFailingAppShowsItsError() {
        waitText("Networks")
        scrollTo(cell("Conference Network"))
        // The title can match more than one cell, so the first one is clicked.
        compose.onAllNodes(cell("Conference Network"))[0].performClick()
        waitText("Members")
        waitText("Riverbend College")
        // Members and Riverbend come from the embedded app's config, and the missing Schools
        // header shows that home was replaced.
        assertFalse(shown("Schools"))

        // Its Partner Networks row holds an app whose config the backend does not have
        scrollTo(cell("Closed Network"))
        compose.onNode(cell("Closed Network")).performClick()
        // The app whose config is missing shows its error, while the app under it keeps its
        // Members row.
        waitText("Not found")
        assertTrue(shown("Members"))
        backToHome()
    }

    @Test
    fun rowSheetFiltersByTermAndShowsTheEmptyText() {
        waitText("Bayview University")
        openSheet("Schools")
        waitText("Bayview University")
        // The lowercase term "lake" matches Lakeside State, so the filter ignores case; Bayview
        // leaves and Lakeside stays.
        search("lake")
        waitGone("Bayview University")
        assertTrue(shown("Lakeside State"))
        search("zzz")
        // A term that matches nothing shows the empty text, which is built from the row's title.
        waitText("No Schools Available")
        backToHome()
    }

    @Test
    fun broadcastAndAppSheetsFilterThroughTheirOwnProviders() {
        waitText("Northfield Football vs Harbor City")
        openSheet("Live Now")
        waitText("Northfield Football vs Harbor City")
        // "conference" removes the row's football broadcast and lists the members-only conference
        // broadcast.
        search("conference")
        waitGone("Northfield Football vs Harbor City")
        assertTrue(shown("Conference Final (members only)"))
        // An empty term shows the row's own broadcasts again
        search("")
        waitText("Northfield Football vs Harbor City")
        backToHome()

        // The States header is scrolled to the top so that openSheet can click it.
        scrollTo(hasText("States"))
        openSheet("States")
        waitText("Ohio")
        search("ohio")
        // "ohio" drops the Conference Network app from the States sheet while the Ohio entry
        // remains.
        waitGone("Conference Network")
        assertTrue(shown("Ohio"))
        backToHome()
    }

    @Test
    fun searchByTermThenBySectionListsOnlyMatchingBroadcasts() {
        waitText("Schools")
        // The search screen opens from the icon described as Search, and its section picker reads
        // All Sections until a section is picked.
        compose.onNodeWithContentDescription("Search").performClick()
        waitText("All Sections")
        search("football")
        waitText("Bayview Football vs Harbor City")
        assertTrue(shown("Northfield Football vs Harbor City"))
        // A Northfield broadcast that does not match "football" is left out.
        assertFalse(shown("Northfield Basketball vs Pine Valley"))

        // Two sites have a Football section; the first is Northfield's
        compose.onNodeWithText("All Sections").performClick()
        waitText("Swimming")
        // [0] picks the first of the two Football sections, Northfield's, after which Bayview's
        // broadcast leaves the results.
        compose.onAllNodesWithText("Football")[0].performClick()
        waitGone("Bayview Football vs Harbor City")
        assertTrue(shown("Northfield Football vs Harbor City") && shown("Northfield Football vs Maple Ridge"))

        // The X clears the section
        compose.onNodeWithText("X").performClick()
        // Clearing the section brings back the football broadcasts of every site.
        waitText("Bayview Football vs Harbor City")
        backToHome()
    }
}
