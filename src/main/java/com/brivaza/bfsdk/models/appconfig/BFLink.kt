package com.brivaza.bfsdk.models.appconfig

import com.brivaza.bfsdk.models.general.URLSerializer
import kotlinx.serialization.Serializable
import java.net.URL

/**
 * A titled web link listed in the settings.
 */
@Serializable
class BFLink(
    val title: String = "",
    @Serializable(with = URLSerializer::class)
    val url: URL? = null,
)
