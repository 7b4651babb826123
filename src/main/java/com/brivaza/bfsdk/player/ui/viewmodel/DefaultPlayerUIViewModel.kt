/*
 * Builds the UI view model for one broadcast. The poster URL is computed once, at construction,
 * and is null when the broadcast has no large image.
 */
package com.brivaza.bfsdk.player.ui.viewmodel

import com.brivaza.bfsdk.models.api.BFBroadcast

/**
 * The UI view model for one broadcast: its large image is the poster.
 */
class DefaultPlayerUIViewModel(
    val broadcast: BFBroadcast,
    override val onSeek: (Long) -> Unit,
    override val onUiElement: (String) -> Unit,
) : PlayerUIViewModel() {
    override val posterUrl: String? = broadcast.largeImage?.toString()
}
