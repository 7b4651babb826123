package com.brivaza.bfsdk.models.appconfig

import kotlinx.serialization.Serializable

/**
 * The video backend of a config: its [domain] and the sites and sections the config shows (null: all).
 */
@Serializable
class BFVCloud(
    val domain: String = "",
    var siteIds: ArrayList<Long>? = null,
    var sectionIds: ArrayList<Long>? = null,
)
