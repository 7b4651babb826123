/*
 * Holds the filters and paging of a section list query and flattens them into URL parameters.
 */
package com.brivaza.bfsdk.clientapi.request

import com.brivaza.bfsdk.models.general.BFSortableEnums

/**
 * A page of sections: GET /api/v1/sections. [site] and [sites] together give the sites searched;
 * [parentIds] the sections whose subsections are listed; [videoId] the broadcast they hold.
 */
class SectionRequest(
    var site: Long? = null,
    var sites: ArrayList<Long>? = null,
    var parentIds: ArrayList<Long>? = null,
    var title: String? = null,
    var videoId: Long? = null,
    var page: Int = 1,
    var perPage: Long = 25,
    var sortBy: BFSortableEnums.SortBy? = null,
    var sortDir: BFSortableEnums.SortDir? = null,
) {
    /**
     * site and sites merge into one siteIds value with duplicates removed and site first: site 4
     * with sites [2, 4] gives "4,2". When both are null the value is an empty string, not null,
     * while a null parentIds gives null.
     */
    internal fun queryParameters(): List<Pair<String, String?>> = listOf(
        "page" to page.toString(),
        "perPage" to perPage.toString(),
        "siteIds" to (listOfNotNull(site) + sites.orEmpty()).distinct().joinToString(","),
        "parentIds" to parentIds?.joinToString(","),
        "title" to title,
        "videoId" to videoId?.toString(),
        "sortBy" to sortBy?.name,
        "sortDir" to sortDir?.name,
    )
}
