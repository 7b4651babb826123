package com.brivaza.bfsdk.models.appconfig

import kotlinx.serialization.Serializable

/**
 * The apps an embedded app (or states) row shows.
 */
@Serializable
class BFEmbeddedAppParams(
    var embeddedApps: ArrayList<BFApp>? = null,
)
