/*
 * Exposes the activity's video-quality press handler as a no-argument callback.
 */
package com.brivaza.bfandroid.ui.activity

internal class VideoQualityAction(private val activity: ComposePlayerActivity) : Function0<Unit>{
  override fun invoke() = activity.onVideoQualityPressed()
}
