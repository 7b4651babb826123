package com.brivaza.bfandroid.ui.activity

import com.brivaza.bfsdk.player.ui.viewmodel.DefaultPlayerUIViewModel
import com.brivaza.bfsdk.service.BindingInfo

// Once the player service is bound, hooks up the UI view model and starts playback
internal suspend fun attachPlayer(activity: ComposePlayerActivity, bindingInfo: BindingInfo) {
  // Nothing happens until the binding reports bound and a broadcast is already loaded.
  if (bindingInfo.isBound) {
    activity.broadcast.value?.let {
      activity.player.setPlayerUiViewModel(
          DefaultPlayerUIViewModel(
              it,
              SeekHandler(activity),
              UiElementHandler(activity)))
      activity.startPlayer(it)
      // Observing stops after the first attach, so later binding updates cannot start playback
      // again.
      activity.player.serviceBindingInfoLiveData.removeObservers(activity)
    }
  }
}
