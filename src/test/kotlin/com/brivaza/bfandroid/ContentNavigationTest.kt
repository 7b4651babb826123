package com.brivaza.bfandroid

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.printToString
import androidx.test.espresso.Espresso
import com.brivaza.testing.StandIn
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ContentNavigationTest {
    init { StandIn.start() }
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private fun texts(): String = compose.onRoot(useUnmergedTree = true).printToString()
        .lines().filter { it.contains("Text = ") || it.contains("ContentDescription") }.joinToString(" | ") { it.trim() }
    private fun waitText(t: String) = compose.waitUntil(15000) { compose.onAllNodesWithText(t).fetchSemanticsNodes().isNotEmpty() }
    private fun settle() { compose.waitForIdle(); Thread.sleep(1500); compose.waitForIdle() }

    private fun site(title: String) = hasText(title) and hasContentDescription("Info poster")

    @Test
    fun explore() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        waitText("Schools"); waitText("Bayview University")
        settle()
        val all = compose.onAllNodes(site("Conference Network"))
        all.fetchSemanticsNodes().forEach { println("EXP node ${it.boundsInRoot} ${it.size} ${it.positionInRoot}") }
        compose.onAllNodes(site("Lakeside State")).fetchSemanticsNodes().forEach { println("EXP site node ${it.boundsInRoot} ${it.size} ${it.positionInRoot}") }
        compose.onAllNodesWithText("Networks").fetchSemanticsNodes().forEach { println("EXP header node ${it.boundsInRoot} ${it.size} ${it.positionInRoot}") }
        compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().forEach { println("EXP scroll ${it.boundsInRoot} ${it.size} ${it.config.toString().substringAfter("ScrollAxisRange").take(80)}") }
        compose.onNode(hasScrollAction() and hasAnyDescendant(hasText("Networks"))).performTouchInput { swipeUp() }
        compose.waitForIdle()
        all.fetchSemanticsNodes().forEach { println("EXP node2 ${it.boundsInRoot} ${it.size} ${it.positionInRoot}") }
        compose.onAllNodesWithText("Networks").fetchSemanticsNodes().forEach { println("EXP header node2 ${it.boundsInRoot} ${it.size} ${it.positionInRoot}") }
        compose.onNode(hasScrollAction() and hasAnyDescendant(hasText("Networks"))).performTouchInput { swipeUp() }
        compose.waitForIdle()
        compose.onAllNodes(site("Conference Network"))[0].performClick()
        settle(); settle()
        println("EXP app: " + texts()); compose.onAllNodes(site("Conference Network")).fetchSemanticsNodes().forEach { println("EXP node ${it.boundsInRoot} ${it.config}") }
        Espresso.pressBack()
        settle()
        compose.onAllNodesWithText("Schools")[0].performClick()
        settle()
        compose.onNode(hasSetTextAction()).performTextInput("lake")
        compose.onNode(hasSetTextAction()).performImeAction()
        settle()
        println("EXP sheet lake: " + texts())
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput("zzz")
        compose.onNode(hasSetTextAction()).performImeAction()
        settle()
        println("EXP sheet zzz: " + texts())
        Espresso.pressBack()
        settle()
        compose.onAllNodesWithContentDescription("Search")[0].performClick()
        settle()
        compose.onNode(hasSetTextAction()).performTextInput("football")
        compose.onNode(hasSetTextAction()).performImeAction()
        settle()
        println("EXP search football: " + texts())
        compose.onNodeWithText("All Sections").performClick()
        settle()
        println("EXP sections: " + texts())
    }
}
