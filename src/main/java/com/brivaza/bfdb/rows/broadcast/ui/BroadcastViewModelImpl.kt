/*
 * Holds one broadcast search as JSON in a state flow and turns each new value into a fresh Pager
 * from the repository, caching the pages in viewModelScope. A click marks its cell as loading,
 * sets state to CheckingAccess and runs checkBroadcastAccess in a coroutine. The result then stays
 * in state until resetUiState clears it.
 */
package com.brivaza.bfdb.rows.broadcast.ui

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.brivaza.bfcommon.PlayerServiceConnection
import com.brivaza.bfdb.rows.broadcast.repository.BroadcastRepository
import com.brivaza.bfsdk.clientapi.response.APIError
import com.brivaza.bfsdk.models.api.BFBroadcast
import com.brivaza.bfsdk.models.appconfig.BFBroadcastSearch
import com.brivaza.bfsdk.models.general.BFSerializable
import com.brivaza.bfsdk.service.BFPlayerServiceConnection

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * Pages the broadcasts of a [BFBroadcastSearch] from [repository]; the search is kept in
 * [savedStateHandle]. A click checks access for [domain] and ends in ReadyToPlay, FutureBroadcast
 * or BroadcastAccessError.
 */
class BroadcastViewModelImpl(
    private val savedStateHandle: SavedStateHandle,
    private val repository: BroadcastRepository,
    private val domain: String,
    private val serviceConnection: BFPlayerServiceConnection = PlayerServiceConnection.getConnection(),
) : BroadcastViewModel() {

    // One search, as JSON, and how often it was refreshed: a refresh starts a new pager for it.
    private data class Search(val json: String, val generation: Int)

    /**
     * Restored from the saved state with generation 0; it is null when nothing was saved, which
     * yields empty paging data.
     */
    private val search = MutableStateFlow(savedStateHandle.get<String>(SEARCH_PARAMS_KEY)?.let { Search(it, 0) })

    override val cellUIState: MutableState<CellUiState> = mutableStateOf(CellUiState.Idle)
    override val apiError: MutableState<APIError?> = mutableStateOf(null)
    /**
     * This is the repository's own state object, so first-page results from its paging sources
     * show here directly.
     */
    override var isEmpty: MutableState<Boolean> = repository.emptyData
    override val state: MutableState<State> = mutableStateOf(State.Idle)

    /**
     * A blank broadcast until the first click.
     */
    override var lastBroadcastSelected: BFBroadcast = BFBroadcast()
        private set

    /**
     * MutableStateFlow skips equal values, and Search equality includes the generation. So only a
     * new search or a refresh reaches flatMapLatest, which cancels the old pager and starts a new
     * one. cachedIn keeps the loaded pages for every collector in this view model's scope.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override val items: Flow<PagingData<BFBroadcast>> = search.flatMapLatest { search ->
        search?.let {
            repository.broadcastsFrom(
                BFSerializable.serializer.decodeFromString<BFBroadcastSearch>(it.json),
                PAGE_SIZE,
                MAX_PAGE_FETCH
            )
        } ?: flowOf(PagingData.empty())
    }.cachedIn(viewModelScope)

    @Composable
    override fun lazyPagingItems(): LazyPagingItems<BFBroadcast> = items.collectAsLazyPagingItems()

    /**
     * Only the cell whose id matches the click in progress shows as loading.
     */
    override fun isLoading(item: BFBroadcast): Boolean {
        return when (val uiState = cellUIState.value) {
            CellUiState.Idle -> false
            is CellUiState.ProcessingRequest -> uiState.id == item.id
        }
    }

    override fun resetUiState() {
        cellUIState.value = CellUiState.Idle
        apiError.value = null
        state.value = State.Idle
    }

    override fun showBroadcastsFrom(params: BFBroadcastSearch): Boolean {
        val json = BFSerializable.serializer.encodeToString(params)
        // The same parameters encode to the same JSON, so an unchanged search returns false and
        // keeps its pager.
        if (json == search.value?.json) return false
        // Saved before the flow changes so the search survives process recreation; the generation
        // restarts at 0.
        savedStateHandle[SEARCH_PARAMS_KEY] = json
        search.value = Search(json, 0)
        return true
    }

    override fun refresh() {
        // Search(json, 2) becomes Search(json, 3), which is unequal, so a new pager loads from
        // page 1; with no search the value stays null.
        search.value = search.value?.let { it.copy(generation = it.generation + 1) }
    }

    override fun onBroadcastClicked(broadcast: BFBroadcast, context: Context) {
        // One check at a time: clicks are ignored until the current one is done.
        if (state.value is State.CheckingAccess) return
        lastBroadcastSelected = broadcast
        cellUIState.value = CellUiState.ProcessingRequest(broadcast.id)
        state.value = State.CheckingAccess(broadcast, serviceConnection)
        // Runs in viewModelScope, so it is cancelled if the view model is cleared before the check
        // ends.
        viewModelScope.launch {
            val accessState = checkBroadcastAccess(broadcast, context, domain, serviceConnection)
            // The cell spinner is cleared before the outcome is published, and the guard above
            // lifts once state leaves CheckingAccess.
            cellUIState.value = CellUiState.Idle
            state.value = accessState
        }
    }

    companion object {
        /**
         * 25 per page and at most 20 pages, so at most 500 broadcasts per search.
         */
        const val PAGE_SIZE = 25
        const val MAX_PAGE_FETCH = 20
        private const val SEARCH_PARAMS_KEY = "broadcast_search_params"
    }
}
