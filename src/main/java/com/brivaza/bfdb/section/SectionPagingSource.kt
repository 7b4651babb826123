/*
 * Loads sections page by page from the client for the paging library, with page numbers as keys.
 * Each load turns the search parameters into one request, rejects an empty first page, puts an
 * "All" entry first on page 1 and copies icon URLs from the extension map onto matching sections.
 * The next key stops at the last page or at maxPageFetch. An APIError becomes a load error that
 * the pager reports, while other exceptions are not caught.
 */
package com.brivaza.bfdb.section

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.clientapi.interfaces.fetchSectionsAsync
import com.brivaza.bfsdk.clientapi.request.SectionRequest
import com.brivaza.bfsdk.clientapi.response.APIError
import com.brivaza.bfsdk.models.api.BFSection
import com.brivaza.bfsdk.models.appconfig.BFSectionExtension

internal class SectionPagingSource(
    private val client: BFClient,
    private val searchParams: SectionSearchParams,
    private val domain: String,
    private val maxPageFetch: Long,
    private val sectionExtensions: Map<Long, BFSectionExtension> = mapOf(),
    private val perPage: Long = 25,
    private val addAllSection: Boolean = true,
) : PagingSource<Int, BFSection>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, BFSection> {
        return try {
            // A null key or one below 1 fails the load with an APIError of code -1, which the
            // catch below turns into a load error.
            val pageNum = params.key ?: throw APIError(-1, "In correct page num")
            if (pageNum < 1) throw APIError(-1, "In correct page num")

            val searchRequest = with(searchParams) {
                SectionRequest(
                    site = site,
                    sites = sites,
                    parentIds = sectionIds,
                    title = title,
                    videoId = videoId,
                    page = pageNum,
                    perPage = perPage,
                    sortBy = sortBy,
                    sortDir = sortDir,
                )
            }

            val res = client.fetchSectionsAsync(searchRequest, domain)
            // An empty first page is reported as error -100
            if (pageNum == 1 && (res.numItems == 0L || res.itemCount == 0L)) {
                throw APIError(-100, "")
            }

            val sections = ArrayList(res.sections).apply {
                if (pageNum == 1 && addAllSection) {
                    // The All entry has id 0, so the icon lookup below also applies to it if the
                    // map holds key 0.
                    add(0, BFSection(id = 0, name = "All"))
                }
                forEach { section ->
                    sectionExtensions[section.id]?.apply {
                        iconUrl?.apply {
                            // Only a non-null extension icon replaces the fetched one, and the
                            // section objects are changed in place.
                            section.iconUrl = iconUrl
                        }
                    }
                }
            }

            // The next key is null on the last page. It is also null once the next page would
            // pass maxPageFetch: with maxPageFetch 5, pages 1 to 5 load.
            val isLastPage = res.page >= res.numPages
            LoadResult.Page(
                data = sections,
                prevKey = if (pageNum > 1) pageNum - 1 else null,
                nextKey = (if (isLastPage) null else pageNum + 1)
                    ?.takeIf { it <= maxPageFetch }
            )
        } catch (err: APIError) {
            LoadResult.Error(err)
        }
    }

    /**
     * Refresh restarts from the page nearest the anchor: the one after its previous key, or page 1,
     * which has none.
     */
    override fun getRefreshKey(state: PagingState<Int, BFSection>): Int? {
        // Example: an anchor in a page whose prevKey is 2 refreshes from page 3.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.let { page -> page.prevKey?.plus(1) ?: 1 }
        }
    }
}
