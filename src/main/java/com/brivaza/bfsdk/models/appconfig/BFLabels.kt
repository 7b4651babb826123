package com.brivaza.bfsdk.models.appconfig

import kotlinx.serialization.Serializable

/**
 * What the config calls a site (e.g. "School" / "Schools").
 */
@Serializable
class BFLabels(
    val siteLabel: String? = null,
    val siteLabelPlural: String? = null,
)
