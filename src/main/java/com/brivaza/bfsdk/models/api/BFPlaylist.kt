package com.brivaza.bfsdk.models.api

import kotlinx.serialization.Serializable

/**
 * A named list of broadcasts of one site.
 */
@Serializable
class BFPlaylist(
    val id: Long = 0,
    val title: String = "",
    val siteId: Long = 0,
)
