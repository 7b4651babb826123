/*
 * Holds the filters and paging of a broadcast list query and flattens them into name/value pairs
 * for the URL.
 */
package com.brivaza.bfsdk.clientapi.request

import com.brivaza.bfsdk.models.general.BFSortableEnums
import com.brivaza.bfsdk.models.general.ViewerStatus

/**
 * A page of broadcasts: GET /api/v1/broadcasts. Null or empty criteria are left out; [limit] caps the
 * number of matches in total.
 */
class BroadcastRequest(
    var broadcastId: Long? = null,
    var siteIds: ArrayList<Long> = arrayListOf(),
    var sectionIds: ArrayList<Long> = arrayListOf(),
    var playlistId: Long? = null,
    var title: String? = null,
    var viewerStatus: ViewerStatus? = null,
    var sortBy: BFSortableEnums.SortBy? = null,
    var sortDir: BFSortableEnums.SortDir? = null,
    var limit: Long? = null,
    var page: Long = 1,
    var perPage: Long = 25,
) {
    /**
     * The pairs keep a fixed order, and a null value marks a parameter that is absent. Lists are
     * joined with commas: siteIds [3, 7] gives "3,7", and an empty list gives "". viewerStatus
     * with Streaming and Archived gives "Streaming,Archived". page and perPage are always present.
     */
    internal fun queryParameters(): List<Pair<String, String?>> = listOf(
        "page" to page.toString(),
        "perPage" to perPage.toString(),
        "broadcastId" to broadcastId?.toString(),
        "siteIds" to siteIds.joinToString(","),
        "sectionIds" to sectionIds.joinToString(","),
        "playlistId" to playlistId?.toString(),
        "title" to title,
        "viewerStatus" to viewerStatus?.options?.joinToString(",") { it.name },
        "sortBy" to sortBy?.name,
        "sortDir" to sortDir?.name,
        "limit" to limit?.toString(),
    )
}
