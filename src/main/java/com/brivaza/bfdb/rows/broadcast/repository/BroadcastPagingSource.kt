/*
 * Turns Paging load requests into BroadcastRequests built from the search parameters. It fetches
 * them for the domain and maps each response into a page with its neighbour keys. API errors
 * become LoadResult.Error.
 */
package com.brivaza.bfdb.rows.broadcast.repository

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.clientapi.interfaces.fetchBroadcastsAsync
import com.brivaza.bfsdk.clientapi.request.BroadcastRequest
import com.brivaza.bfsdk.clientapi.response.APIError
import com.brivaza.bfsdk.models.api.BFBroadcast
import com.brivaza.bfsdk.models.appconfig.BFBroadcastSearch

/**
 * Pages the broadcasts of a [BFBroadcastSearch], page keys starting at 1; no page after
 * [maxPageFetch] is requested. [onFirstPage] is told whether the first page was empty.
 */
internal class BroadcastPagingSource(
    private val client: BFClient,
    private val searchParams: BFBroadcastSearch,
    private val domain: String,
    private val perPage: Int,
    private val maxPageFetch: Int,
    private val onFirstPage: (isEmpty: Boolean) -> Unit = {},
) : PagingSource<Int, BFBroadcast>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, BFBroadcast> {
        // Paging gives no key on the first load, so it falls back to page 1.
        val pageNum = params.key ?: 1
        val request = with(searchParams) {
            BroadcastRequest(
                siteIds = siteIds,
                sectionIds = sectionIds,
                playlistId = playlistId,
                title = title,
                viewerStatus = viewerStatus,
                sortBy = sortBy,
                sortDir = sortDir,
                page = pageNum.toLong(),
                perPage = perPage.toLong(),
            )
        }
        return try {
            val res = client.fetchBroadcastsAsync(request, domain)
            // Only page 1 reports emptiness, so each refresh reports it once.
            if (pageNum == 1) onFirstPage(res.broadcasts.isEmpty())
            // With page size 25 and maxPageFetch 20, page 20 gets no next key even if the server
            // reports 30 pages, which caps the list at 500 items; page 3 of 3 also ends the list.
            LoadResult.Page(
                data = res.broadcasts,
                prevKey = if (pageNum > 1) pageNum - 1 else null,
                nextKey = if (res.page < res.numPages && pageNum < maxPageFetch) pageNum + 1 else null,
            )
        } catch (err: APIError) {
            // Only APIError is caught; any other exception leaves load.
            LoadResult.Error(err)
        }
    }

    // A refresh starts again from the first page.
    override fun getRefreshKey(state: PagingState<Int, BFBroadcast>): Int? = null
}
