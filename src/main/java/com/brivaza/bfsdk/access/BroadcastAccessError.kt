package com.brivaza.bfsdk.access

/**
 * Why a broadcast may not be played, as a message for the viewer.
 */
data class BroadcastAccessError(val message: String)
