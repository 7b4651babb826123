package com.brivaza.bfsdk.models.api

import com.brivaza.bfsdk.models.general.URLSerializer
import kotlinx.serialization.Serializable
import java.net.URL

/**
 * A scheduled video source (a fixed camera or channel); pressing it plays the broadcast
 * [broadcastId] of site [siteId] that the source is currently recording.
 */
@Serializable
class VideoSourceSchedule(
    val id: Long = 0,
    val title: String = "",
    val siteId: Long = 0,
    val broadcastId: Long = 0,
    @Serializable(with = URLSerializer::class)
    val largeImage: URL? = null,
)
