/*
 * Receives the outcome of a broadcast access check: either a player, which may be null, or an
 * error.
 */
package com.brivaza.bfsdk.access

import com.brivaza.bfsdk.player.BFPlayer

/**
 * Told the outcome of a check whether a broadcast may be played.
 */
interface AccessCheckListener {
    fun onAccessSuccessful(player: BFPlayer?)

    fun onAccessFailed(accessError: BroadcastAccessError)
}
