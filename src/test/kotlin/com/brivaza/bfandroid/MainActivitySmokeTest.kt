package com.brivaza.bfandroid

import android.content.ComponentName
import android.content.Context
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.brivaza.bfcompose.color.BFColorPaletteViewModel
import com.brivaza.testing.StandIn
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MainActivitySmokeTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun texts(): String = compose.onRoot(useUnmergedTree = true).printToString()
        .lines().filter { it.contains("Text = ") }.joinToString(" | ") { it.substringAfter("Text = ") }

    private fun waitText(t: String) = compose.waitUntil(30000) { compose.onAllNodesWithText(t).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun start() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        StandIn.start()
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(ctx.packageManager).addActivityIfNotPresent(ComponentName(ctx, MainActivity::class.java))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitText("High School"); waitText("Schools")
            compose.waitForIdle()
            println("SMOKE home college: " + texts())
            println("SMOKE palette primary: " + Integer.toHexString(BFColorPaletteViewModel.colorPaletteViewModel?.light?.value?.primary?.toArgb() ?: 0))
            compose.onNodeWithText("High School").performClick()
            compose.waitForIdle(); Thread.sleep(1500); compose.waitForIdle()
            println("SMOKE home hs: " + texts())
            scenario.recreate()
            compose.waitForIdle(); Thread.sleep(1500); compose.waitForIdle()
            println("SMOKE after recreate: " + texts())
            for (s in listOf("Live", "Favorites", "Search", "Settings")) {
                compose.onAllNodesWithText(s).fetchSemanticsNodes().size.let { println("SMOKE nodes $s = $it") }
                compose.onAllNodesWithText(s)[compose.onAllNodesWithText(s).fetchSemanticsNodes().size - 1].performClick()
                compose.waitForIdle(); Thread.sleep(1500); compose.waitForIdle()
                println("SMOKE section $s: " + texts())
            }
            compose.onAllNodesWithText("Home")[0].performClick()
            compose.waitForIdle(); Thread.sleep(1000); compose.waitForIdle()
            println("SMOKE back home: " + texts())
            // header click → sheet
            compose.onNodeWithText("Upcoming").performClick()
            compose.waitForIdle(); Thread.sleep(1500); compose.waitForIdle()
            println("SMOKE sheet: " + texts())
            compose.onAllNodesWithText("Home")[0].performClick()
            compose.waitForIdle(); Thread.sleep(1000); compose.waitForIdle()
            println("SMOKE home again: " + texts().take(300))
            // site click → content
            println("SMOKE-CLICK-SITE")
            compose.onAllNodesWithText("Central High School")[2].performClick()
            runCatching { compose.waitUntil(15000) { compose.onAllNodesWithText("College").fetchSemanticsNodes().isEmpty() } }.onFailure { println("SMOKE site wait failed") }
            compose.waitForIdle()
            println("SMOKE site: " + texts())
            compose.onAllNodesWithText("Home")[0].performClick()
            compose.waitForIdle(); Thread.sleep(1000); compose.waitForIdle()
            compose.onNodeWithContentDescription("Search").performClick()
            compose.waitForIdle(); Thread.sleep(2000); compose.waitForIdle()
            println("SMOKE search route: " + texts())
            compose.onAllNodesWithText("Home")[0].performClick()
            compose.waitForIdle(); Thread.sleep(1000); compose.waitForIdle()
            // embedded app → its content
            compose.onNodeWithText("College").performClick()
            compose.waitForIdle(); Thread.sleep(1500); compose.waitForIdle()
            println("SMOKE-CLICK-APP")
            val all = compose.onAllNodesWithText("Conference Network")
            val n = all.fetchSemanticsNodes().size
            for (i in 0 until n) println("SMOKE bounds $i: " + all[i].fetchSemanticsNode().boundsInRoot)
            val idx = (0 until n).first { all[it].fetchSemanticsNode().boundsInRoot.width > 0f }
            all[idx].performScrollTo()
            compose.waitForIdle()
            compose.onAllNodesWithText("Conference Network")[idx].performClick()
            runCatching { compose.waitUntil(15000) { compose.onAllNodesWithText("College").fetchSemanticsNodes().isEmpty() } }.onFailure { println("SMOKE app wait failed") }
            compose.waitForIdle()
            println("SMOKE app: " + texts())
            scenario.onActivity { }
        }
    }
}
