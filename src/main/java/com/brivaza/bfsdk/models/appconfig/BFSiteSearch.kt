package com.brivaza.bfsdk.models.appconfig

import com.brivaza.bfsdk.models.general.BFSortableEnums
import kotlinx.serialization.Serializable

/**
 * Which sites a site row lists (empty ids: all of the domain's).
 */
@Serializable
class BFSiteSearch(
    var siteIds: ArrayList<Long> = arrayListOf(),
    var title: String? = null,
    var perPage: Long = 25,
    var sortBy: BFSortableEnums.SortBy? = null,
    var sortDir: BFSortableEnums.SortDir? = null,
)
