/*
 * Records the backgrounding flag on ComposePlayerActivity, then passes that stored flag to the
 * shared player service connection.
 */
package com.brivaza.bfandroid.ui.activity

import com.brivaza.bfcommon.PlayerServiceConnection

internal object BackgroundingToggle : Function1<Boolean, Unit> {
  override fun invoke(allow: Boolean) {
    ComposePlayerActivity.allowBackgrounding = allow
    PlayerServiceConnection.connection.setAllowBackgrounding(ComposePlayerActivity.allowBackgrounding)
  }
}
