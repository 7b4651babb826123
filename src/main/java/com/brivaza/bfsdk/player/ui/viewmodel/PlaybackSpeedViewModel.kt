/*
 * Exposes the player's playback speed without storing it. Reads and writes go straight to the
 * player.
 */
package com.brivaza.bfsdk.player.ui.viewmodel

import com.google.android.exoplayer2.Player

class PlaybackSpeedViewModel(private val player: Player) {
    var speed: Float
        get() = player.playbackParameters.speed
        set(value) = player.setPlaybackSpeed(value)
}
