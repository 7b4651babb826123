package com.brivaza.bfsdk.models.appconfig

import kotlinx.serialization.Serializable

/**
 * A search over a config's content by [title].
 */
@Serializable
class BFSearch(
    var title: String? = null,
)
