package com.brivaza.bfandroid.ui.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.brivaza.bfandroid.compose.player.info.PlayerInfo

// Shows the broadcast info, or a black placeholder while no broadcast is loaded
internal class PlayerContent(private val activity: ComposePlayerActivity) {
  @Composable
  fun invoke() {
    // While broadcast.value is null, the elvis branch draws a black Box in place of PlayerInfo.
    activity.broadcast.value?.let {
      PlayerInfo(broadcast = it)
    } ?: Box(modifier = Modifier.background(Color.Black))
  }
}
