/*
 * Drives a row of video source schedules. A StateFlow holds the shown params and a generation, and
 * each new value has the repository rebuild the single page. A click looks the schedule up in
 * those params and fetches its broadcast while the cell is busy. It then posts a message, exposes
 * an APIError, or moves broadcastState through CheckingAccess to the result of
 * checkBroadcastAccess. resetUiState clears all of these Compose states together.
 */
package com.brivaza.bfdb.rows.videosourceschedule.ui

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.brivaza.bfcommon.PlayerServiceConnection
import com.brivaza.bfdb.rows.broadcast.ui.BroadcastViewModel
import com.brivaza.bfdb.rows.broadcast.ui.checkBroadcastAccess
import com.brivaza.bfdb.rows.videosourceschedule.repository.VideoSourceScheduleRepository
import com.brivaza.bfsdk.clientapi.response.APIError
import com.brivaza.bfsdk.models.api.BFBroadcast
import com.brivaza.bfsdk.models.api.VideoSourceSchedule
import com.brivaza.bfsdk.models.appconfig.VideoSourceScheduleParams
import com.brivaza.bfsdk.service.BFPlayerServiceConnection

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/**
 * Shows the schedules of [VideoSourceScheduleParams]. A click fetches the broadcast the schedule
 * plays and checks access to it for [domain], ending in ReadyToPlay, FutureBroadcast or
 * VSSBroadcastAccessError.
 */
class VideoSourceScheduleViewModelImpl(
    private val repository: VideoSourceScheduleRepository,
    private val domain: String,
    private val serviceConnection: BFPlayerServiceConnection = PlayerServiceConnection.getConnection(),
) : VideoSourceScheduleViewModel() {

    // The params shown and how often they were refreshed.
    private data class Schedules(val params: VideoSourceScheduleParams, val generation: Int)

    /**
     * This stays null until showSchedulesFrom is called, so the row starts with an empty list.
     */
    private val schedules = MutableStateFlow<Schedules?>(null)

    override val broadcastState: MutableState<BroadcastViewModel.State?> = mutableStateOf(BroadcastViewModel.State.Idle)
    override val fetchingScheduleErrorState: MutableState<APIError?> = mutableStateOf(null)
    override val message: MutableState<String?> = mutableStateOf(null)

    override val cellUIState: MutableState<CellUiState> = mutableStateOf(CellUiState.Idle)
    override val apiError: MutableState<APIError?> = mutableStateOf(null)
    /**
     * Shared with the repository, so it follows the last params given to schedulesFrom.
     */
    override var isEmpty: MutableState<Boolean> = repository.emptyData

    @OptIn(ExperimentalCoroutinesApi::class)
    override val items: Flow<PagingData<VideoSourceSchedule>> = schedules.flatMapLatest { schedules ->
        schedules?.let { repository.schedulesFrom(it.params) } ?: flowOf(PagingData.empty())
    }

    @Composable
    override fun lazyPagingItems(): LazyPagingItems<VideoSourceSchedule> = items.collectAsLazyPagingItems()

    override fun isLoading(item: VideoSourceSchedule): Boolean {
        return when (val uiState = cellUIState.value) {
            CellUiState.Idle -> false
            is CellUiState.ProcessingRequest -> uiState.id == item.id
        }
    }

    override fun resetUiState() {
        cellUIState.value = CellUiState.Idle
        apiError.value = null
        fetchingScheduleErrorState.value = null
        message.value = null
        broadcastState.value = BroadcastViewModel.State.Idle
    }

    override fun refresh() {
        // Bumping the generation yields an unequal value that the StateFlow emits, so the same
        // params are paged again. With none shown, nothing happens.
        schedules.value = schedules.value?.let { it.copy(generation = it.generation + 1) }
    }

    override fun showSchedulesFrom(params: VideoSourceScheduleParams): Boolean {
        // Params are compared by identity: only the same object is a no-op, while an equal copy
        // restarts the page.
        if (params === schedules.value?.params) return false
        schedules.value = Schedules(params, 0)
        return true
    }

    override fun onScheduleClicked(scheduleId: Long, context: Context) {
        // One schedule at a time: clicks are ignored until the current one is done.
        if (cellUIState.value is CellUiState.ProcessingRequest) return
        // An id that is not among the shown schedules, or no params at all, returns without
        // marking any cell busy.
        val schedule = schedules.value?.params?.schedules?.firstOrNull { it.id == scheduleId } ?: return
        cellUIState.value = CellUiState.ProcessingRequest(scheduleId)
        viewModelScope.launch {
            val result = runCatching { repository.fetchBroadcast(schedule) }
            // The state is cleared before the outcome is handled, so the cell stops loading
            // whether the fetch succeeds or fails. Failures other than APIError are dropped.
            cellUIState.value = CellUiState.Idle
            result.onSuccess { broadcast ->
                if (broadcast == null) {
                    message.value = "Nothing is scheduled on ${schedule.title} right now."
                } else {
                    // Access is checked in a separate coroutine, outside the cell's busy state.
                    onBroadcastFetched(broadcast, scheduleId, context)
                }
            }.onFailure { error ->
                if (error is APIError) fetchingScheduleErrorState.value = error
            }
        }
    }

    override fun onBroadcastFetched(broadcast: BFBroadcast, scheduleId: Long, context: Context) {
        // CheckingAccess is shown at once, before the check suspends.
        broadcastState.value = BroadcastViewModel.State.CheckingAccess(broadcast, serviceConnection)
        viewModelScope.launch {
            val accessState = checkBroadcastAccess(broadcast, context, domain, serviceConnection)
            // A plain access error is rewrapped to carry the broadcast and the schedule id. Any
            // other state passes through unchanged.
            broadcastState.value =
                if (accessState is BroadcastViewModel.State.BroadcastAccessErrorState.BroadcastAccessError) {
                    BroadcastViewModel.State.BroadcastAccessErrorState.VSSBroadcastAccessError(
                        accessState.error,
                        broadcast,
                        scheduleId
                    )
                } else {
                    accessState
                }
        }
    }
}
