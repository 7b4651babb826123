package com.brivaza.bfsdk.models.appconfig

import com.brivaza.bfsdk.models.general.URLSerializer
import kotlinx.serialization.Serializable
import java.net.URL

/**
 * An embedded app: another app config, at [srcUrl], opened as its own content.
 */
@Serializable
class BFApp(
    val title: String = "",
    val srcUrl: String = "",
    val isActive: Boolean = true,
    @Serializable(with = URLSerializer::class)
    val thumbnailLargeUrl: URL? = null,
)
