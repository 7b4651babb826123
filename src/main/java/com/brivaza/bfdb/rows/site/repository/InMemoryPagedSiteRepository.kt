/*
 * Turns a site search into page-numbered paging data. sitesFrom builds a Pager whose source asks
 * the client for one numbered page per load, always for the repository's domain. Every new
 * PagingSource reads the same search and page size. The first page of each load run writes
 * emptyData, which view models share as their own state.
 */
package com.brivaza.bfdb.rows.site.repository

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.brivaza.bfdb.rows.site.SiteSearchParams
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.clientapi.interfaces.fetchSitesAsync
import com.brivaza.bfsdk.clientapi.request.SiteRequest
import com.brivaza.bfsdk.clientapi.response.APIError
import com.brivaza.bfsdk.models.api.BFSite
import com.brivaza.bfsdk.models.appconfig.BFSiteExtension

import kotlinx.coroutines.flow.Flow

/**
 * Pages the sites of [domain] through [client]. [sites] holds the config's extensions of its sites,
 * by site id.
 */
class InMemoryPagedSiteRepository(
    private val client: BFClient,
    private val domain: String,
    val sites: Map<Long, BFSiteExtension>,
) {
    /**
     * True when the last search found no site.
     */
    val emptyData: MutableState<Boolean> = mutableStateOf(false)

    /**
     * The sites matching [params] (site ids, title, sort), [pageSize] a page.
     */
    fun sitesFrom(params: SiteSearchParams, pageSize: Int): Flow<PagingData<BFSite>> {
        // Every pager starts at page 1 and uses no placeholders, so the list only grows as pages
        // arrive.
        return Pager(
            config = PagingConfig(pageSize = pageSize, enablePlaceholders = false),
            initialKey = 1,
            pagingSourceFactory = { SitePagingSource(params, pageSize) },
        ).flow
    }

    private inner class SitePagingSource(
        private val params: SiteSearchParams,
        private val pageSize: Int,
    ) : PagingSource<Int, BFSite>() {

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, BFSite> {
            // The key is null on the first load, and also after invalidation because no refresh
            // key is given; either way it means page 1.
            val page = params.key ?: 1
            // this.params is the search, while the bare params is the load request. Its loadSize
            // is ignored, so every page asks for pageSize sites and the page numbers stay aligned.
            val request = SiteRequest(
                siteIds = this.params.siteIds,
                title = this.params.title,
                page = page.toLong(),
                perPage = pageSize.toLong(),
                sortBy = this.params.sortBy,
                sortDir = this.params.sortDir,
                domain = domain,
            )
            return try {
                val response = client.fetchSitesAsync(request)
                if (page == 1) {
                    emptyData.value = response.sites.isEmpty()
                }
                // On page 2 of 3, prevKey is 1 and nextKey is 3; on page 3, nextKey is null and
                // paging stops.
                LoadResult.Page(
                    data = response.sites,
                    prevKey = if (page > 1) page - 1 else null,
                    nextKey = if (response.page < response.numPages) page + 1 else null,
                )
            } catch (error: APIError) {
                // Only an APIError becomes an error result the list can show and retry; other
                // exceptions propagate.
                LoadResult.Error(error)
            }
        }

        override fun getRefreshKey(state: PagingState<Int, BFSite>): Int? = null
    }
}
