package com.brivaza.bfsdk.models.appconfig

import kotlinx.serialization.Serializable

/**
 * Config additions to site [siteId]: extensions of its sections.
 */
@Serializable
class BFSiteExtension(
    val siteId: Long = 0,
    val sectionExtensions: List<BFSectionExtension>? = null,
)
