package com.brivaza.bfsdk.clientapi.response

import com.brivaza.bfsdk.models.api.BFSite
import kotlinx.serialization.Serializable

/**
 * Page [page] of [numPages]: [itemCount] of the [numItems] matching sites.
 */
@Serializable
class SiteResponse(
    val page: Long = 1,
    val numPages: Long = 1,
    val numItems: Long = 0,
    val itemCount: Long = 0,
    val sites: List<BFSite> = emptyList(),
)
