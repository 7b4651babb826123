package com.brivaza.bfsdk.models.appconfig

import kotlinx.serialization.Serializable

/**
 * The RSS feed a news row shows.
 */
@Serializable
class BFNewsParams(
    val rssFeedUrl: String = "",
)
