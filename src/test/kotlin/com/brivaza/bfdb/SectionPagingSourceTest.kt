/*
 * Drives SectionPagingSource against the StandIn server. Each test builds a source over a BFClient
 * for the test domain and loads pages by key. It then checks their items, their neighbouring keys,
 * the page cap, the refresh keys and the error for an empty result.
 */
package com.brivaza.bfdb

import android.content.Context
import androidx.paging.PagingConfig
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.test.core.app.ApplicationProvider
import com.brivaza.bfdb.section.SectionPagingSource
import com.brivaza.bfdb.section.SectionSearchParams
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.clientapi.response.APIError
import com.brivaza.bfsdk.models.api.BFSection
import com.brivaza.testing.StandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The sections of the college sites (11 sections, 4 a page) as the search screen's section list pages them. */
@RunWith(RobolectricTestRunner::class)
class SectionPagingSourceTest {
    private val domain = "sportsapp.example"
    private lateinit var client: BFClient

    @Before
    fun setUp() {
        StandIn.start()
        client = BFClient(domain, ApplicationProvider.getApplicationContext<Context>())
    }

    /**
     * All sources page 4 sections at a time. The default cap of 20 pages is well above the 3 pages
     * that the five sites fill.
     */
    private fun source(params: SectionSearchParams, maxPageFetch: Long = 20) =
        SectionPagingSource(client, params, domain, maxPageFetch, perPage = 4)

    /**
     * Every key, page 1 included, is read as an Append with loadSize 4, and the suspend call is
     * blocked on.
     */
    private fun load(source: SectionPagingSource, key: Int) = runBlocking {
        source.load(LoadParams.Append(key, 4, false))
    }

    /**
     * The cast throws if the load gives an Error, so the test fails at that point.
     */
    private fun page(source: SectionPagingSource, key: Int) = load(source, key) as LoadResult.Page<Int, BFSection>

    @Test
    fun pagesCarryTheirKeysAndPageOneLeadsWithAll() {
        val colleges = source(SectionSearchParams(sites = arrayListOf(1L, 2L, 3L, 4L, 5L)))
        // Page 1 has 5 items: the "All" entry with id 0, then 4 sections. So the 11 sections fill
        // pages of 4, 4 and 3.
        val first = page(colleges, 1)
        assertEquals(listOf(0L, 11L, 12L, 21L, 22L), first.data.map { it.id })
        assertEquals("All", first.data[0].name)
        assertEquals(listOf(null, 2), listOf(first.prevKey, first.nextKey))
        val second = page(colleges, 2)
        assertEquals(listOf(31L, 32L, 41L, 42L), second.data.map { it.id })
        assertEquals(listOf(1, 3), listOf(second.prevKey, second.nextKey))
        val last = page(colleges, 3)
        assertEquals(listOf(51L, 52L, 13L), last.data.map { it.id })
        assertEquals(listOf(2, null), listOf(last.prevKey, last.nextKey))

        // maxPageFetch 2: pages 1 and 2 load, none after.
        val twoPages = source(SectionSearchParams(sites = arrayListOf(1L, 2L, 3L, 4L, 5L)), maxPageFetch = 2)
        assertEquals(2, page(twoPages, 1).nextKey)
        assertEquals(null, page(twoPages, 2).nextKey)

        // A refresh restarts from the page that holds the anchor: items 0-4 are page 1, 5-8 page 2.
        val pages = listOf(first, second, last)
        // The 0 leading placeholders make anchor positions count from page 1's first item.
        // Position 9 lies past page 2's last item, 8, so it gives page 3.
        assertEquals(listOf(1, 1, 2, 3), listOf(0, 4, 5, 9).map { colleges.getRefreshKey(PagingState(pages, it, PagingConfig(4), 0)) })
    }

    @Test
    fun anEmptyFirstPageIsErrorMinus100() {
        // The search is expected to match nothing. An empty first page then comes back as an Error
        // rather than an empty Page.
        val none = load(source(SectionSearchParams(site = 1, title = "curling")), 1) as LoadResult.Error
        assertEquals(-100, (none.throwable as APIError).code)
    }
}
