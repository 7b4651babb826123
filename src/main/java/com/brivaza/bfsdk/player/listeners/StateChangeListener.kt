/*
 * Callback that receives the PlayerState from before and after each change.
 */
package com.brivaza.bfsdk.player.listeners

import com.brivaza.bfsdk.player.PlayerState

interface StateChangeListener {
    fun onStateChange(previousState: PlayerState, currentState: PlayerState)
}
