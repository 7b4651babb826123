package com.brivaza.bfsdk.models.api

import com.brivaza.bfsdk.models.general.URLSerializer
import kotlinx.serialization.Serializable
import java.net.URL

/**
 * A site (a school or channel) of the video backend. With [isPlaylistRows] its content page shows one
 * row per playlist; otherwise it uses the app config's site layout.
 */
@Serializable
class BFSite(
    val id: Long = 0,
    val title: String = "",
    @Serializable(with = URLSerializer::class)
    val backgroundUrl: URL? = null,
    @Serializable(with = URLSerializer::class)
    val largeImage: URL? = null,
    val isPlaylistRows: Boolean = false,
)
