/*
 * Holds the status enum that BFBroadcast.status decodes into; unknown values read with the shared
 * Json become Upcoming.
 */
package com.brivaza.bfsdk.models.general

import kotlinx.serialization.Serializable

class BFBroadcastEnums {
    /**
     * Where a broadcast is in its life: not started yet, live now, or over and available as a recording.
     */
    @Serializable
    enum class Status {
        Upcoming,
        Streaming,
        Archived
    }
}
