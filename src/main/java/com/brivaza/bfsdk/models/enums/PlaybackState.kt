/*
 * BFPlayer.toPlaybackState maps ExoPlayer's states onto these, and any other state becomes Idle.
 */
package com.brivaza.bfsdk.models.enums

import kotlinx.serialization.Serializable

/**
 * The player's playback state: nothing loaded, waiting for data, able to play, or played to the end.
 */
@Serializable
enum class PlaybackState {
    Idle,
    Buffering,
    Ready,
    Complete
}
