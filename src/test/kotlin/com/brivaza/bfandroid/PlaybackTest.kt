/*
 * Runs playback under Robolectric. setUp calls bindPlayerService and declares picture-in-picture
 * support, and tearDown unbinds through PlayerServiceConnection. Intents come either from clicking
 * a home cell in MainActivity, taken from the shadow application's record of started activities,
 * or are built as a notification would build them from a site id and a broadcast id. onPlayer
 * launches ComposePlayerActivity, takes its BFPlayer fragment and ExoPlayer, and waits for a media
 * item before the test body runs. waitFor idles both Compose and the main looper, because
 * broadcasts and player callbacks are delivered on that looper.
 */
package com.brivaza.bfandroid

import android.app.AlertDialog
import com.brivaza.bfandroid.compose.ui.BlueFrameSnackBarManager
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.brivaza.bfandroid.ui.activity.ComposePlayerActivity
import com.brivaza.bfcommon.PlayerServiceConnection
import com.brivaza.bfsdk.models.api.BFBroadcast
import com.brivaza.bfsdk.models.enums.MediaType
import com.brivaza.bfsdk.models.enums.PlaybackState
import com.brivaza.bfsdk.models.general.BFSerializable
import com.brivaza.bfsdk.player.BFPlayer
import com.brivaza.bfsdk.player.PlayerState
import com.brivaza.bfsdk.player.listeners.StateChangeListener
import com.brivaza.bfsdk.viewmodels.content.ContentViewModelKey
import com.brivaza.testing.StandIn
import com.brivaza.testing.bindPlayerService
import com.brivaza.testing.exoPlayerOf
import com.google.android.exoplayer2.ExoPlayer
import kotlinx.serialization.decodeFromString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Playback as a user runs it against the stand-in: a broadcast cell or the live channel of the home
 * screen opens the player, the player screen's controls and sheets, and a start from a notification.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1200dp-h1920dp")
class PlaybackTest {
    /**
     * createEmptyComposeRule launches no activity; each test starts its own through
     * ActivityScenario, and the rule only queries the Compose content that is showing.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        // Activities get their own display context, as on a device (ComposePlayerActivity reads its display).
        System.setProperty("robolectric.createActivityContexts", "true")
        StandIn.start()
        // A snackbar message that an earlier test's activity left pending would be shown first
        BlueFrameSnackBarManager.messages.value.forEach { BlueFrameSnackBarManager.setMessageShown(it.id) }
        bindPlayerService(app)
        // Reports picture-in-picture as available, for the step that enters that mode.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
    }

    @After
    fun tearDown() {
        // Undoes both setUp steps, so the next test binds afresh without activity contexts left
        // switched on.
        PlayerServiceConnection.unBind(app)
        System.clearProperty("robolectric.createActivityContexts")
    }

    /** Waits up to 20 s for [condition], letting the main looper and Compose run in between. */
    private fun waitFor(condition: () -> Boolean) {
        // A deadline rather than a count of passes, because each pass can take a different time;
        // check throws with the message once 20 s have gone by.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in 20 s" }
            compose.waitForIdle()
            // Compose idling alone does not run messages posted to the main looper, so the shadow
            // looper is idled too; the short sleep gives other threads time to progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun waitText(text: String) = waitFor { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Starts the app, clicks the cell titled [title] until it starts an activity; that activity's intent. */
    private fun intentFromHomeClick(title: String): Intent {
        // use closes the scenario, destroying MainActivity, when the function returns, including
        // the early return below.
        ActivityScenario.launch(MainActivity::class.java).use {
            waitText(title)
            // Clears earlier starts, so the peek below sees only a start that this click causes.
            shadowOf(app).clearNextStartedActivities()
            waitFor {
                // The click sits inside the condition, so it is retried on every pass until a
                // start is recorded; peek leaves that start in the queue.
                compose.onAllNodes(hasText(title) and hasClickAction())[0].performClick()
                shadowOf(Looper.getMainLooper()).idle()
                shadowOf(app).peekNextStartedActivity() != null
            }
            // nextStartedActivity takes the recorded intent off the queue.
            return shadowOf(app).nextStartedActivity
        }
    }

    /** Runs [block] on the player screen that [intent] opens, once its ExoPlayer has a media item. */
    private fun onPlayer(intent: Intent, block: (ComposePlayerActivity, BFPlayer, ExoPlayer) -> Unit) {
        ActivityScenario.launch<ComposePlayerActivity>(intent).use { scenario ->
            val activity = activityOf(scenario)
            // The cast fails if any other fragment sits in R.id.player_fragment.
            val player = activity.supportFragmentManager.findFragmentById(R.id.player_fragment) as BFPlayer
            val exo = exoPlayerOf(player)
            // The block runs only once ExoPlayer holds a media item, so url() in the tests can
            // dereference it.
            waitFor { exo.currentMediaItem != null }
            block(activity, player, exo)
        }
    }

    private fun <A : android.app.Activity> activityOf(scenario: ActivityScenario<A>): A {
        var activity: A? = null
        // onActivity runs the block before it returns, so activity is set by the next line.
        scenario.onActivity { activity = it }
        return activity!!
    }

    /**
     * Both !! fail when there is no current item or it has no local configuration.
     */
    private fun ExoPlayer.url() = currentMediaItem!!.localConfiguration!!.uri.toString()

    @Test
    fun broadcastClickPlaysItsStream() {
        val intent = intentFromHomeClick("Northfield Football vs Harbor City")
        assertEquals(ComposePlayerActivity::class.java.name, intent.component!!.className)
        // The extras carry JSON: the broadcast under BROADCAST_KEY and the content key under
        // ViewModelKey, both decoded with BFSerializable.serializer.
        val broadcast = BFSerializable.serializer.decodeFromString<BFBroadcast>(intent.getStringExtra(ComposePlayerActivity.BROADCAST_KEY)!!)
        assertEquals(1001L, broadcast.id)
        val key = BFSerializable.serializer.decodeFromString<ContentViewModelKey>(intent.getStringExtra("ViewModelKey")!!)
        assertEquals("https://apps.vendor.example/api/v1/vendor/Team1Sports/config.json", key.appConfigUrl)
        onPlayer(intent) { _, _, exo -> assertEquals("https://streams.vendor.example/vod/1001/index.m3u8", exo.url()) }
    }

    @Test
    fun loginOnlyBroadcastWithNobodyLoggedInShowsTheMessage() {
        ActivityScenario.launch(MainActivity::class.java).use {
            waitText("Conference Final (members only)")
            shadowOf(app).clearNextStartedActivities()
            // Clicked once: a members-only broadcast with nobody logged in answers with a message,
            // not an activity.
            compose.onAllNodes(hasText("Conference Final (members only)") and hasClickAction())[0].performClick()
            waitText("Log in to watch this broadcast.")
            // nextStartedActivity is null because nothing was started after the clear.
            assertNull(shadowOf(app).nextStartedActivity)
        }
    }

    @Test
    fun playerScreenControlsSheetsShareAndClose() {
        onPlayer(intentFromHomeClick("Northfield Football vs Harbor City")) { activity, player, exo ->
            val ui = player.playerUIViewModel!!
            // Play/pause toggles ExoPlayer, whatever the (failing) stream load did in between.
            val afterPresses = (1..2).map { ui.onUiElement("PlayPause"); exo.playWhenReady }
            // Compared as a set, so either order passes, true then false or false then true, since
            // the starting playWhenReady is not fixed.
            assertEquals(setOf(true, false), afterPresses.toSet())

            // The seek controls move ExoPlayer's position; full screen turns the screen, escape turns it back.
            exo.seekTo(30_000)
            // From 30 s, Rewind gives 20 s, the two Forwards give 30 s and 40 s, and SeekPrevious
            // gives 0: steps of 10 s, with SeekPrevious going to the start.
            val positions = listOf("Rewind", "Forward", "Forward", "SeekPrevious").map { ui.onUiElement(it); exo.currentPosition }
            assertEquals(listOf(20_000L, 30_000L, 40_000L, 0L), positions)
            ui.onUiElement("FullScreen")
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
            ui.onUiElement("Escape")
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)

            ui.onUiElement("Options")
            val entries = listOf("Video Quality", "Playback Speed", "Closed Captions", "Picture-in-Picture", "Play in Background")
            // Waiting for every entry confirms that the options sheet lists all five before one is
            // picked.
            entries.forEach { waitText(it) }
            compose.onNodeWithText("Playback Speed").performClick()
            waitText("1.5x")
            compose.onNodeWithText("1.5x").performClick()
            compose.waitForIdle()
            assertEquals(1.5f, exo.playbackParameters.speed)

            shadowOf(app).clearNextStartedActivities()
            compose.onNodeWithContentDescription("Share").performClick()
            compose.waitForIdle()
            // The share control starts a chooser, and the intent being shared is the chooser's
            // EXTRA_INTENT; its text is the title, a newline, the watch link and a final newline.
            val shared = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals("Northfield Football vs Harbor City\nhttps://watch.vendor.example/broadcasts/1001\n", shared.getStringExtra(Intent.EXTRA_TEXT))

            // The resume broadcast plays a paused player again; picture-in-picture minimizes the screen and
            // the close broadcast finishes it.
            ui.onUiElement("Pause")
            assertEquals(false, exo.playWhenReady)
            // In Robolectric, sendBroadcast only queues delivery, and idling the main looper runs
            // the receiver before the assertion.
            app.sendBroadcast(Intent(ComposePlayerActivity.ACTION_RESUME_PLAYER))
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(exo.playWhenReady)
            ui.onUiElement("PictureInPicture")
            assertTrue(activity.isInPictureInPictureMode)
            app.sendBroadcast(Intent(ComposePlayerActivity.ACTION_CLOSE_PLAYER))
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun endedContentClosesThePlayerAMinuteLaterUnlessItPlaysAgain() {
        val ended = PlayerState(PlaybackState.Complete, MediaType.Content, false)
        val playing = PlayerState(PlaybackState.Ready, MediaType.Content, true)
        // 61 s is one second past the minute in the test name, so a close scheduled a minute later
        // has already run.
        val minute = Duration.ofSeconds(61)
        onPlayer(notificationIntent("2", "1009")) { activity, player, _ ->
            @Suppress("UNCHECKED_CAST")
            val listeners = BFPlayer::class.java.getDeclaredField("stateChangeListeners")
                .apply { isAccessible = true }.get(player) as List<StateChangeListener>
            // Reflection reaches the player's stateChangeListeners, so state changes are fed
            // straight to every listener without a stream having to end.
            fun change(from: PlayerState, to: PlayerState) = listeners.forEach { it.onStateChange(from, to) }
            // Ended twice (seeked back, ended again), then playing again: no close is left pending.
            repeat(2) { change(playing, ended) }
            // Playing again after two endings must cancel every pending close, not just the
            // latest; the 61 s idle below then proves that none is left.
            change(ended, playing)
            // idleFor moves the looper's clock forward and runs every message that falls due in
            // that time.
            shadowOf(Looper.getMainLooper()).idleFor(minute)
            assertFalse(activity.isFinishing)
            // A single ending with no replay closes the player once the minute has passed.
            change(playing, ended)
            shadowOf(Looper.getMainLooper()).idleFor(minute)
            assertTrue(activity.isFinishing)
        }

        // A player closed before its minute is up leaves the next one's service binding alone.
        onPlayer(notificationIntent("2", "1009")) { _, _, _ ->
            app.sendBroadcast(Intent(ComposePlayerActivity.ACTION_CLOSE_PLAYER))
            // The close broadcast finishes this player while its minute-later close may still be
            // pending.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A new player starts and its minute passes, so any close left over from the earlier
        // player has had time to run while this one is bound.
        onPlayer(notificationIntent("2", "1009")) { _, _, _ ->
            shadowOf(Looper.getMainLooper()).idleFor(minute)
            // A null binding value fails the comparison with true, the same as an unbound service.
            assertEquals(true, PlayerServiceConnection.getConnection().bindingInfoLiveData.value?.isBound)
        }
    }

    /**
     * Carries only a site id and a broadcast id, with no serialized broadcast, so the player
     * screen has to fetch the broadcast itself.
     */
    private fun notificationIntent(siteId: String, broadcastId: String) = Intent(app, ComposePlayerActivity::class.java)
        .putExtra(ComposePlayerActivity.SITE_ID_KEY, siteId)
        .putExtra(ComposePlayerActivity.BROADCAST_ID_KEY, broadcastId)

    @Test
    fun notificationExtrasPlayTheFetchedBroadcast() {
        onPlayer(notificationIntent("2", "1009")) { _, _, exo ->
            assertEquals("https://streams.vendor.example/vod/1009/index.m3u8", exo.url())
            // The fetched broadcast's title appears on the player screen.
            waitText("Lakeside Volleyball vs Harbor City")
        }
    }

    @Test
    fun notificationForAnUnknownBroadcastShowsTheAlert() {
        ActivityScenario.launch<ComposePlayerActivity>(notificationIntent("2", "9999")).use { scenario ->
            val fragments = activityOf(scenario).supportFragmentManager
            waitFor { fragments.findFragmentByTag("alert") != null }
            // The alert is a DialogFragment tagged alert whose dialog is a platform AlertDialog;
            // the shadow exposes its message.
            val alert = (fragments.findFragmentByTag("alert") as DialogFragment).dialog as AlertDialog
            assertEquals("No broadcast returned for play back.", shadowOf(alert).message.toString())
        }
    }

    @Test
    fun liveChannelPlaysItsOverrideUrl() {
        val intent = intentFromHomeClick("Team1 Sports Channel")
        // The live channel plays from its override URL, which is checked against the played URI.
        onPlayer(intent) { _, _, exo -> assertEquals("https://streams.vendor.example/live/channel-1/index.m3u8", exo.url()) }
    }
}
