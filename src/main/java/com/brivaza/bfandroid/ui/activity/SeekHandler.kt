/*
 * Seeks the player to the given position, and does nothing while playerControls is null.
 */
package com.brivaza.bfandroid.ui.activity

internal class SeekHandler(private val activity: ComposePlayerActivity) : Function1<Long, Unit> {
    override fun invoke(position: Long) {
        activity.player.playerControls?.seekTo(position)
    }
}
