/*
 * Holds the player UI's values in a Compose snapshot state map, so a composable that reads isOn
 * recomposes when postValue changes that entry. isOn is true only when the stored value is Boolean
 * true; a missing entry or any other value reads false.
 */
package com.brivaza.bfsdk.player.ui.viewmodel

import androidx.compose.runtime.mutableStateMapOf
import com.brivaza.bfsdk.player.ui.PlayerViewModelValueID

/**
 * What the player UI shows (values keyed by PlayerViewModelValueID ordinal, read as Compose state)
 * and where its seeks and presses go.
 */
abstract class PlayerUIViewModel {
    private val values = mutableStateMapOf<Int, Any>()

    abstract val posterUrl: String?
    abstract val onSeek: (Long) -> Unit
    abstract val onUiElement: (String) -> Unit

    fun postValue(id: Int, value: Any) {
        // A later post for the same id replaces the earlier one.
        values[id] = value
    }

    fun isOn(id: PlayerViewModelValueID): Boolean = values[id.ordinal] == true
}
