/*
 * The option names go into the broadcast query joined by commas, for example "Streaming,Upcoming".
 */
package com.brivaza.bfsdk.models.general

import kotlinx.serialization.Serializable

/**
 * The broadcast states a search asks for; each [Option] matches the [BFBroadcastEnums.Status] of the
 * same name.
 */
@Serializable
class ViewerStatus(val options: List<Option> = emptyList()) {
    @Serializable
    enum class Option {
        Streaming,
        Upcoming,
        Archived
    }
}
