/*
 * An immutable snapshot of playback state, media type and whether playback is running. As a data
 * class it compares all three fields, so a listener can compare the previous and current
 * snapshots. The private properties are read through explicit getter functions.
 */
package com.brivaza.bfsdk.player

import com.brivaza.bfsdk.models.enums.MediaType
import com.brivaza.bfsdk.models.enums.PlaybackState

/**
 * What the player is doing at one moment, as state-change listeners get it.
 */
data class PlayerState(
    private val playbackState: PlaybackState,
    private val mediaType: MediaType,
    private val isPlaying: Boolean,
) {
    fun getPlaybackState(): PlaybackState = playbackState

    fun getMediaType(): MediaType = mediaType

    fun isCurrentlyPlaying(): Boolean = isPlaying
}
