/*
 * Holds the sites and page of a playlist list query.
 */
package com.brivaza.bfsdk.clientapi.request

/**
 * A page of the playlists of [siteIds]: GET /api/v1/playlists.
 */
class PlaylistRequest(
    var siteIds: ArrayList<Long> = arrayListOf(),
    var page: Long = 1,
) {
    /**
     * This is not a constructor parameter, so a caller changes it after construction; it stays 25
     * otherwise.
     */
    var perPage: Long = 25

    internal fun queryParameters(): List<Pair<String, String?>> = listOf(
        "page" to page.toString(),
        "perPage" to perPage.toString(),
        "siteIds" to siteIds.joinToString(","),
    )
}
