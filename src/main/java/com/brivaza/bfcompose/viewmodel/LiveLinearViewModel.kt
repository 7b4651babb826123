/*
 * Loads the one broadcast behind a live linear channel and exposes it, along with loading and
 * error flags, as Compose state for the UI. The broadcast and its fetch time are stored in the
 * SavedStateHandle, so a recreated instance reuses it for an hour instead of fetching again. The
 * caller must set onBroadcastAccessCheck and onLiveLinearReadyToPlay before a press. A press hands
 * the broadcast and override URL to the access check, and only a successful check reaches the
 * ready-to-play callback. resetUiState returns the cell, the loading flag and the broadcast state
 * to idle after each fetch or check result.
 */
package com.brivaza.bfcompose.viewmodel

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.brivaza.bfdb.rows.RowItemProvider.CellUiState
import com.brivaza.bfdb.rows.broadcast.ui.BroadcastViewModel
import com.brivaza.bfsdk.access.AccessCheckListener
import com.brivaza.bfsdk.access.BroadcastAccessError
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.clientapi.interfaces.fetchBroadcastsAsync
import com.brivaza.bfsdk.clientapi.request.BroadcastRequest
import com.brivaza.bfsdk.models.api.BFBroadcast
import com.brivaza.bfsdk.models.appconfig.BFLiveLinear
import com.brivaza.bfsdk.models.general.BFSerializable
import com.brivaza.bfsdk.player.BFPlayer
import java.util.Date
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString

/**
 * ViewModel for Live Linear Channels
 */
class LiveLinearViewModel(
    val savedStateHandle: SavedStateHandle,
    val liveLinearParams: BFLiveLinear,
    val client: BFClient,
    val domain: String,
    val signingKey: String
) : ViewModel() {

    /**
     * Holds ProcessingRequest while a fetch or access check runs; onLiveLinearPressed ignores
     * presses while it is in that state.
     */
    val cellUiState: MutableState<CellUiState> = mutableStateOf(CellUiState.Idle)

    val broadcastState: MutableState<BroadcastViewModel.State> =
        mutableStateOf(BroadcastViewModel.State.Idle)

    var onLiveLinearReadyToPlay: (BFBroadcast, String?) -> Unit = { _, _ -> }

    /**
     * The implementation must call onAccessSuccessful or onAccessFailed on the listener, otherwise
     * cellUiState stays in ProcessingRequest and every later press is ignored.
     */
    var onBroadcastAccessCheck: (BFBroadcast, String?, AccessCheckListener) -> Unit = { _, _, _ -> }

    var isLoading: MutableState<Boolean> = mutableStateOf(false)
        private set

    var failedToLoadBroadcast = mutableStateOf(false)
        private set

    /**
     * Starts as the channel's srcUrl; nothing in this class changes it, and both callbacks receive
     * it.
     */
    var liveLinearOverrideUrl = liveLinearParams.srcUrl
        private set

    var liveLinearBroadcast: MutableState<BFBroadcast?> = mutableStateOf(null)
        private set

    init {
        // FETCH_TIME is absent on first creation, so the block is skipped and liveLinearBroadcast
        // keeps its null state.
        val fetchTime = savedStateHandle.get<Long>(FETCH_TIME)
        fetchTime?.let { fetchTimeLong ->
            // a saved broadcast is reused for one hour after it was fetched
            val staleTime = Date(fetchTimeLong.plus(3600000))
            // A broadcast fetched at time t ms is reused until t + 3,600,000 ms; after that the
            // state holds null and fetchLiveLinearBroadcast will request again.
            if (Date().before(staleTime)) {
                val savedBroadcast = savedStateHandle.get<String>(LIVE_LINEAR_BROADCAST_KEY)?.run {
                    BFSerializable.serializer.decodeFromString<BFBroadcast?>(this)
                }
                // Replaces the whole state object, not its value; this runs in init, before any UI
                // can read the field.
                liveLinearBroadcast = mutableStateOf(savedBroadcast)
            } else {
                liveLinearBroadcast = mutableStateOf(null)
            }
        }
    }

    fun fetchLiveLinearBroadcast() {
        // A loaded or restored broadcast skips the network call; after a failed or empty fetch the
        // value is still null, so a later call retries.
        if (liveLinearBroadcast.value != null) return
        cellUiState.value = CellUiState.ProcessingRequest(liveLinearParams.proxyBroadcastId)
        viewModelScope.launch {
            val broadcastRequest = BroadcastRequest(
                broadcastId = liveLinearParams.proxyBroadcastId,
                siteIds = arrayListOf(liveLinearParams.proxyBroadcastSiteId),
                limit = 1L,
            )
            val result = runCatching {
                client.fetchBroadcastsAsync(
                    broadCastRequest = broadcastRequest,
                    domain = domain,
                )
            }
            if (result.isSuccess) {
                // A null response or an empty list yields null, which is treated as success:
                // failedToLoadBroadcast is not set.
                val liveLinearBroadcast: BFBroadcast? = result.getOrNull()?.broadcasts?.firstOrNull()
                this@LiveLinearViewModel.liveLinearBroadcast.value = liveLinearBroadcast
                savedStateHandle.set(LIVE_LINEAR_BROADCAST_KEY, liveLinearBroadcast?.toJsonString())
                // The fetch time is saved even when no broadcast was found, so a restored instance
                // sees a saved null and fetches again.
                savedStateHandle.set(FETCH_TIME, Date().time)

                resetUiState()
            } else if (result.exceptionOrNull() != null) {
                failedToLoadBroadcast.value = true
                resetUiState()
            }
        }
    }

    fun onLiveLinearPressed(context: Context) {
        // Presses before a broadcast has loaded do nothing.
        val broadcast = liveLinearBroadcast.value ?: return
        if (cellUiState.value is CellUiState.ProcessingRequest) return
        cellUiState.value = CellUiState.ProcessingRequest(broadcast.id)
        isLoading.value = true
        onBroadcastAccessCheck.invoke(broadcast, liveLinearOverrideUrl, object : AccessCheckListener {
            override fun onAccessSuccessful(player: BFPlayer?) {
                resetUiState()
                broadcastState.value = BroadcastViewModel.State.Idle
                onLiveLinearReadyToPlay.invoke(broadcast, liveLinearOverrideUrl)
            }

            override fun onAccessFailed(accessError: BroadcastAccessError) {
                resetUiState()
                // Carries the access error and the broadcast, so the UI can show why playback was
                // refused.
                broadcastState.value =
                    BroadcastViewModel.State.BroadcastAccessErrorState.BroadcastAccessError(accessError, broadcast)
            }
        })
    }

    fun resetUiState() {
        cellUiState.value = CellUiState.Idle
        isLoading.value = false
        broadcastState.value = BroadcastViewModel.State.Idle
    }

    class Factory(
        val savedStateHandle: SavedStateHandle,
        val liveLinearParams: BFLiveLinear,
        val client: BFClient,
        val domain: String,
        val signingKey: String = ""
    ) : ViewModelProvider.Factory {
        /**
         * create ignores modelClass and always builds a LiveLinearViewModel, so the cast holds
         * only when that class is requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T: ViewModel> create(modelClass: Class<T>): T {
            return LiveLinearViewModel(
                savedStateHandle,
                liveLinearParams,
                client,
                domain,
                signingKey,
            ) as T
        }
    }

    companion object {
        /**
         * These keys link the values written after a fetch to the values read back in init.
         */
        val LIVE_LINEAR_BROADCAST_KEY = "live_linear_broadcast"
        val FETCH_TIME = "live_linear_broadcast_fetch_time"
    }
}
