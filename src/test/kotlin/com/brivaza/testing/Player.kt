/*
 * Test helpers: one routes binds of PlayerService to a real created service, the other reads
 * BFPlayer's private ExoPlayer.
 */
package com.brivaza.testing

import android.app.Application
import android.content.ComponentName
import com.brivaza.bfsdk.adapters.PlayerService
import com.brivaza.bfsdk.player.BFPlayer
import com.google.android.exoplayer2.ExoPlayer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Makes a bind to [PlayerService] get a created service's binder, as the system would; that service. */
fun bindPlayerService(app: Application): PlayerService {
    val service = Robolectric.buildService(PlayerService::class.java).create().get()
    // onBind runs once, with no intent. Robolectric hands its binder to every later bind of this
    // component.
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerService::class.java), service.onBind(null))
    return service
}

/** The ExoPlayer that [player] plays on. */
fun exoPlayerOf(player: BFPlayer) =
    BFPlayer::class.java.getDeclaredField("player").apply { isAccessible = true }.get(player) as ExoPlayer
