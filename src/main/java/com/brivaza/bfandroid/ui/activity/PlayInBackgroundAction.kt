/*
 * Exposes the activity's play-in-background press handler as a no-argument callback.
 */
package com.brivaza.bfandroid.ui.activity

internal class PlayInBackgroundAction(private val activity: ComposePlayerActivity): Function0<Unit> {
  override fun invoke() = activity.onPlayInBackgroundPressed()
}
