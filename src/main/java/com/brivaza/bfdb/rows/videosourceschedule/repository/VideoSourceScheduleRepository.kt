/*
 * Serves schedules straight from the row's params with no network call, and fetches the broadcast
 * of a single schedule on demand, limited to that schedule's site. schedulesFrom also updates
 * emptyData, which view models share as their own state.
 */
package com.brivaza.bfdb.rows.videosourceschedule.repository

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.paging.PagingData

import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.clientapi.interfaces.fetchBroadcastsAsync
import com.brivaza.bfsdk.clientapi.request.BroadcastRequest
import com.brivaza.bfsdk.models.api.BFBroadcast
import com.brivaza.bfsdk.models.api.VideoSourceSchedule
import com.brivaza.bfsdk.models.appconfig.VideoSourceScheduleParams

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * The schedules of a video source schedule row, and the broadcasts they play, fetched from
 * [domain] through [client].
 */
class VideoSourceScheduleRepository(
    private val client: BFClient,
    private val domain: String,
) {
    /**
     * True when the last params held no schedule.
     */
    val emptyData: MutableState<Boolean> = mutableStateOf(false)

    /**
     * The schedules of [params], as one page.
     */
    fun schedulesFrom(params: VideoSourceScheduleParams): Flow<PagingData<VideoSourceSchedule>> {
        // This is set on every call, so each emission of a view model's schedules updates it.
        emptyData.value = params.schedules.isEmpty()
        // All schedules form one static page, and nothing more is ever loaded.
        return flowOf(PagingData.from(params.schedules.toList()))
    }

    /**
     * The broadcast that [schedule] plays, or null when the backend has none.
     */
    suspend fun fetchBroadcast(schedule: VideoSourceSchedule): BFBroadcast? {
        val request = BroadcastRequest(
            broadcastId = schedule.broadcastId,
            siteIds = arrayListOf(schedule.siteId),
            limit = 1L,
        )
        // An empty answer gives null. Client errors are not caught here and reach the caller.
        return client.fetchBroadcastsAsync(request, domain).broadcasts.firstOrNull()
    }
}
