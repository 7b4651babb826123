package com.brivaza.bfdb.section

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.models.api.BFSection
import com.brivaza.bfsdk.models.appconfig.BFSectionExtension

import kotlinx.coroutines.flow.Flow

/**
 * A paging implementation of [SectionRepository]
 */
internal class PagedSectionRepository(
    private val client: BFClient,
    private val domain: String,
    private val sectionExtensions: Map<Long, BFSectionExtension> = mapOf(),
) : SectionRepository {
    /**
     * pageSize is narrowed with toInt. Prefetch is two pages, so a page size of 25 starts
     * loading 50 items ahead.
     */
    override fun sectionsFrom(
        searchParams: SectionSearchParams,
        pageSize: Long,
        maxPageFetch: Long,
    ): Flow<PagingData<BFSection>> {
        // The factory must return a new SectionPagingSource each time, because Paging cannot reuse
        // a source after it is invalidated.
        return Pager(
            config = PagingConfig(
                pageSize = pageSize.toInt(),
                prefetchDistance = pageSize.toInt() * 2, // Load 2 pages ahead
                enablePlaceholders = true,
            ),
            initialKey = 1, // Start from page 1
            pagingSourceFactory = {
                SectionPagingSource(
                    client = client,
                    searchParams = searchParams,
                    domain = domain,
                    maxPageFetch = maxPageFetch,
                    sectionExtensions = sectionExtensions,
                    perPage = pageSize,
                )
            },
        ).flow
    }
}
