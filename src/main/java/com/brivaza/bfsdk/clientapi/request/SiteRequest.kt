/*
 * Holds the filters, paging and optional target domain of a site list query. fetchSitesAsync reads
 * domain to pick the backend, while queryParameters carries only the filters and paging.
 */
package com.brivaza.bfsdk.clientapi.request

import com.brivaza.bfsdk.models.appconfig.BFSiteSearch
import com.brivaza.bfsdk.models.general.BFSortableEnums

/**
 * A page of sites: GET /api/v1/sites of [domain], or of the client's domain when [domain] is null.
 */
class SiteRequest(
    var siteIds: ArrayList<Long> = arrayListOf(),
    var title: String? = null,
    var page: Long = 1,
    var perPage: Long = 25,
    var sortBy: BFSortableEnums.SortBy? = null,
    var sortDir: BFSortableEnums.SortDir? = null,
    var domain: String? = null,
) {
    /**
     * from copies the row's siteIds into a new ArrayList, so later edits to the request leave the
     * BFSiteSearch unchanged. domain stays null, so the client's own domain is used.
     */
    companion object {
        /**
         * Page [page] of the sites that [search] describes.
         */
        fun from(search: BFSiteSearch, page: Long): SiteRequest = SiteRequest(
            siteIds = ArrayList(search.siteIds),
            title = search.title,
            page = page,
            perPage = search.perPage,
            sortBy = search.sortBy,
            sortDir = search.sortDir,
        )
    }

    /**
     * domain is not among these pairs; it only chooses the host in fetchSitesAsync.
     */
    internal fun queryParameters(): List<Pair<String, String?>> = listOf(
        "page" to page.toString(),
        "perPage" to perPage.toString(),
        "siteIds" to siteIds.joinToString(","),
        "title" to title,
        "sortBy" to sortBy?.name,
        "sortDir" to sortDir?.name,
    )
}
