/*
 * Only stores its boolean argument in the activity's picture-in-picture flag.
 */
package com.brivaza.bfandroid.ui.activity

internal object PipToggle : Function1<Boolean, Unit> {
  override fun invoke(enabled: Boolean) {
    ComposePlayerActivity.isPictureInPictureEnabled = enabled
  }

}
