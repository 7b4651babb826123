package com.brivaza.bfdb.rows.broadcast.repository

import androidx.compose.runtime.MutableState
import androidx.paging.PagingData

import com.brivaza.bfsdk.models.api.BFBroadcast
import com.brivaza.bfsdk.models.appconfig.BFBroadcastSearch

import kotlinx.coroutines.flow.Flow

/**
 * Where broadcast rows get their broadcasts.
 */
interface BroadcastRepository {
    /**
     * True when the last search found no broadcast.
     */
    var emptyData: MutableState<Boolean>

    /**
     * The broadcasts matching [params], [pageSize] a page, at most [maxPageFetch] pages.
     */
    fun broadcastsFrom(params: BFBroadcastSearch, pageSize: Int, maxPageFetch: Int): Flow<PagingData<BFBroadcast>>
}
