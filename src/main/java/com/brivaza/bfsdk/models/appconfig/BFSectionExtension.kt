package com.brivaza.bfsdk.models.appconfig

import com.brivaza.bfsdk.models.general.URLSerializer
import kotlinx.serialization.Serializable
import java.net.URL

/**
 * Config additions to section [sectionId]: an icon that replaces the section's own.
 */
@Serializable
class BFSectionExtension(
    val sectionId: Long = 0,
    @Serializable(with = URLSerializer::class)
    val iconUrl: URL? = null,
)
