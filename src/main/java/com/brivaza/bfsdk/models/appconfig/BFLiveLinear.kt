package com.brivaza.bfsdk.models.appconfig

import com.brivaza.bfsdk.models.general.URLSerializer
import kotlinx.serialization.Serializable
import java.net.URL

/**
 * A live linear channel. It plays through a proxy broadcast ([proxyBroadcastId] of site
 * [proxyBroadcastSiteId]) whose stream is replaced by [srcUrl] when that is set.
 */
@Serializable
class BFLiveLinear(
    val title: String = "",
    val srcUrl: String? = null,
    val proxyBroadcastId: Long = 0,
    val proxyBroadcastSiteId: Long = 0,
    @Serializable(with = URLSerializer::class)
    val imageUrl: URL? = null,
)
