/*
 * Exposes the activity's playback-speed press handler as a no-argument callback.
 */
package com.brivaza.bfandroid.ui.activity

internal class PlaybackSpeedAction(private val activity: ComposePlayerActivity) : Function0<Unit> {
    override fun invoke() = activity.onPlaybackSpeedPressed()
}
