/*
 * Starts StandIn in the constructor, then lets the compose rule launch MainActivity. It polls the
 * semantics tree until home has content, walks that tree for the printout, and draws the decor
 * view into a bitmap saved as PNG.
 */
package com.brivaza.start

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import com.brivaza.bfandroid.MainActivity
import com.brivaza.testing.StandIn
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as a user would: the launcher activity under Robolectric against the backend
 * stand-in. Waits through the splash, prints what the home screen shows and writes a screenshot of home to
 * target/home.png, on a phone-sized screen. Run by README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartApp {
    /**
     * Declared above the rule, so the server setting is in place before the rule launches
     * MainActivity.
     */
    init {
        StandIn.start()
    }

    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Home counts as loaded once a "High School" text shows and then more than 8 texts exist.
        // Each of the two waits lasts up to 30 s.
        app.waitUntil(30_000) { app.onAllNodesWithText("High School").fetchSemanticsNodes().isNotEmpty() }
        app.waitUntil(30_000) { texts().size > 8 }
        app.waitForIdle()
        println("== home ==")
        println(texts().joinToString("\n") { "  $it" })
        val shot = File("target/home.png").apply { parentFile.mkdirs() }
        val root = app.activity.window.decorView
        // At 360 by 640 dp and xxhdpi (3 px per dp), a full-screen decor view is 1080 by 1920
        // pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        app.runOnUiThread { root.draw(Canvas(bitmap)) }
        shot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot of home: ${shot.absolutePath} ==")
    }

    private fun texts(): List<String> {
        val found = mutableListOf<String>()
        // Walks the unmerged tree depth-first, so texts merged into one node are still listed
        // separately. Content descriptions are put in brackets to tell them apart.
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { found.add(it.text) }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { found.add("[$it]") }
            node.children.forEach { walk(it) }
        }
        walk(app.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        return found
    }
}
