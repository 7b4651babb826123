/*
 * Tests the player SDK under Robolectric. setUp makes binds reach a created PlayerService and
 * hosts a BFPlayer fragment in a resumed activity. The tests then check the options and speed
 * sheets, which URL a broadcast plays, and that binding hands the same ExoPlayer to the service's
 * notification.
 */
package com.brivaza.bfsdk.player

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.brivaza.bfcommon.PlayerServiceConnection
import com.brivaza.bfsdk.adapters.PlayerService
import com.brivaza.bfsdk.models.api.BFBroadcast
import com.brivaza.bfsdk.player.bottomsheets.PlaybackSpeedBottomSheetViewModel
import com.brivaza.bfsdk.player.bottomsheets.PlayerOptionsBottomSheetViewModelImpl
import com.brivaza.testing.bindPlayerService
import com.brivaza.testing.exoPlayerOf
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerSdkTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var service: PlayerService
    private lateinit var player: BFPlayer

    @Before
    fun setUp() {
        // Registered before anything binds, so a bind to PlayerService gets this created service's
        // binder.
        service = bindPlayerService(app)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        player = BFPlayer()
        // commitNow adds the fragment at once, so its views exist before a test starts a
        // broadcast.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, player).commitNow()
        player.bindToLifeCycle(activity.lifecycle)
    }

    @Test
    fun optionsSheetListsOnlyTheGivenOptionsAndRunsThem() {
        val pressed = mutableListOf<String>()
        val options = PlayerOptionsBottomSheetViewModelImpl(
            onPlaybackSpeedPressed = { pressed.add("speed") },
            onPlayInBackgroundPressed = { pressed.add("background") })
        // Only the callbacks given become rows, in this order, so row 1 is the background option.
        assertEquals(listOf("Playback Speed", "Play in Background"), (0 until options.itemCount).map { options.getTitle(it) })
        options.getAction(1)()
        assertEquals(listOf("background"), pressed)
        assertEquals(0, PlayerOptionsBottomSheetViewModelImpl().itemCount)
    }

    @Test
    fun broadcastPlaysItsStreamOrTheOverrideAndSpeedReachesExoPlayer() {
        val broadcast = BFBroadcast(id = 1001, streamUrl = "https://streams.vendor.example/vod/1001/index.m3u8")
        // A null override plays the broadcast's own stream URL. A second start with an override
        // switches the current item to that URL.
        player.startBroadcast(broadcast, null)
        val exo = exoPlayerOf(player)
        assertEquals(broadcast.streamUrl, exo.currentMediaItem!!.localConfiguration!!.uri.toString())
        player.startBroadcast(broadcast, "https://streams.vendor.example/live/channel1.m3u8")
        assertEquals("https://streams.vendor.example/live/channel1.m3u8", exo.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(player.playerControls.isPlaying)
        player.playerControls.pause()
        assertFalse(player.playerControls.isPlaying)

        var dismissed = false
        val speeds = PlaybackSpeedBottomSheetViewModel(player.getPlaybackSpeedViewModel(), { dismissed = true })
        // Picks the first row whose title starts with "1.5", so the test does not depend on the
        // row's position.
        val fast = (0 until speeds.itemCount).first { speeds.getTitle(it).startsWith("1.5") }
        speeds.getAction(fast)()
        assertEquals(1.5f, exo.playbackParameters.speed)
        // Choosing a speed also runs the dismiss callback.
        assertTrue(dismissed)
    }

    @Test
    fun boundServiceGetsThePlayerForItsNotification() {
        // The forever observer keeps the LiveData active while the binding runs.
        val bindings = player.getServiceBindingInfoLiveData().also { it.observeForever { } }
        player.setService(PlayerServiceConnection.getConnection())
        // Robolectric delivers service connections through the main looper. The looper must run
        // before the binding can read as bound.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(bindings.value!!.isBound)
        // Reads private fields by reflection: the service's notification manager, and the player
        // that manager was given.
        val notifications = PlayerService::class.java.getDeclaredField("notificationManager")
            .apply { isAccessible = true }.get(service) as PlayerNotificationManager
        val notified = PlayerNotificationManager::class.java.getDeclaredField("player").apply { isAccessible = true }.get(notifications)
        assertSame(exoPlayerOf(player), notified)
        assertSame(notified, service.player.player)
        PlayerServiceConnection.unBind(app)
    }
}
