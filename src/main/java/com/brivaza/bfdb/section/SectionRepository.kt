/*
 * Declares the one source from which section lists page their sections, given the search, a page
 * size and a limit on pages fetched.
 */
package com.brivaza.bfdb.section

import androidx.paging.PagingData

import com.brivaza.bfsdk.models.api.BFSection

import kotlinx.coroutines.flow.Flow

/**
 * Where section lists get their sections.
 */
interface SectionRepository {
    fun sectionsFrom(
        searchParams: SectionSearchParams,
        pageSize: Long,
        maxPageFetch: Long,
    ): Flow<PagingData<BFSection>>
}
