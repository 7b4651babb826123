package com.brivaza.bfsdk.models.api

import com.brivaza.bfsdk.models.general.URLSerializer
import kotlinx.serialization.Serializable
import java.net.URL

/**
 * A section (a sport or category) of a site; [parentId] is the section it sits under, if any.
 */
@Serializable
class BFSection(
    val id: Long = 0,
    val name: String = "",
    val siteId: Long = 0,
    val parentId: Long? = null,
    @Serializable(with = URLSerializer::class)
    var iconUrl: URL? = null,
)
