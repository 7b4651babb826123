package com.brivaza.bfsdk.models.appconfig

import com.brivaza.bfsdk.models.general.URLSerializer
import kotlinx.serialization.Serializable
import java.net.URL

/**
 * A sponsor: its logo, and the web page [webUrl] a press opens.
 */
@Serializable
class BFSponsor(
    val title: String = "",
    @Serializable(with = URLSerializer::class)
    val imageUrl: URL? = null,
    val webUrl: String = "",
)
