/*
 * Builds a Pager per search whose factory creates BroadcastPagingSources for this client and
 * domain. All these sources share one emptyData state, which each source's first page writes.
 */
package com.brivaza.bfdb.rows.broadcast.repository

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.models.api.BFBroadcast
import com.brivaza.bfsdk.models.appconfig.BFBroadcastSearch

import kotlinx.coroutines.flow.Flow

/**
 * A paging implementation of [BroadcastRepository]: the broadcasts of [domain] fetched through
 * [client].
 */
class PagedBroadcastRepository(
    private val client: BFClient,
    private val domain: String,
) : BroadcastRepository {

    /**
     * Holds the result of whichever source loaded a first page last; BroadcastViewModelImpl
     * exposes this same object as isEmpty.
     */
    override var emptyData: MutableState<Boolean> = mutableStateOf(false)

    /**
     * pageSize goes both to PagingConfig and to the request's perPage, so Paging's page size
     * matches the server's. initialKey 1 matches the source's first page, and placeholders are off
     * so no null items appear.
     */
    override fun broadcastsFrom(
        params: BFBroadcastSearch,
        pageSize: Int,
        maxPageFetch: Int,
    ): Flow<PagingData<BFBroadcast>> {
        // A new source for every refresh: Paging cannot reuse an invalidated one.
        return Pager(
            config = PagingConfig(pageSize = pageSize, enablePlaceholders = false),
            initialKey = 1,
            pagingSourceFactory = {
                BroadcastPagingSource(
                    client = client,
                    searchParams = params,
                    domain = domain,
                    perPage = pageSize,
                    maxPageFetch = maxPageFetch,
                    onFirstPage = { isEmpty -> emptyData.value = isEmpty },
                )
            },
        ).flow
    }
}
