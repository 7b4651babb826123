/*
 * Serves a fixed list of apps to a row UI as paging data and opens an app when its cell is tapped.
 * A search replaces the value of a private state flow with a filtered list, and collectors of
 * `items` see that change. A tap marks one cell busy using the hash of the app's `srcUrl` and
 * fetches the config in `viewModelScope`. The cell then goes back to Idle, and the view model
 * either navigates or records an `APIError`. `isLoading` checks each item against the busy id, and
 * `resetUiState` clears both state values.
 */
package com.brivaza.bfdb.rows.embeddedApp.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.LoadState
import androidx.paging.LoadStates
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.brivaza.bfdb.repository.AppConfigRepository
import com.brivaza.bfdb.rows.AppNavigationData
import com.brivaza.bfdb.rows.RowItemProvider
import com.brivaza.bfdb.util.id
import com.brivaza.bfsdk.clientapi.response.APIError
import com.brivaza.bfsdk.models.appconfig.BFApp
import com.brivaza.bfsdk.viewmodels.content.ContentViewModelConfigureType
import com.brivaza.bfsdk.viewmodels.content.ContentViewModelKey

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Row item provider for the given [embeddedApps] list.
 *
 * Opening an app fetches its app config and then navigates via [onNavigateToAppConfig].
 */
class EmbeddedAppViewModel(
    private val appConfigRepository: AppConfigRepository,
    private val embeddedApps: List<BFApp>,
    var onNavigateToAppConfig: (AppNavigationData) -> Unit = { }
) : RowItemProvider<BFApp>() {

    // cell ui state

    override val cellUIState: MutableState<CellUiState> = mutableStateOf(CellUiState.Idle)
    override val apiError: MutableState<APIError?> = mutableStateOf(null)

    // items

    private var filteredApps: MutableStateFlow<PagingData<BFApp>> = MutableStateFlow(
        PagingData.from(
            embeddedApps,
            sourceLoadStates = LoadStates(
                LoadState.NotLoading(true),
                LoadState.NotLoading(true),
                LoadState.NotLoading(true)
            )
        )
    )

    // Points at the same flow that `searchAppsWithTerm` writes to, so every new filtered list
    // reaches the collected paging items.
    override val items: Flow<PagingData<BFApp>> = filteredApps
    override var isEmpty: MutableState<Boolean> = mutableStateOf(false)

    // lazy paging items

    @Composable
    override fun lazyPagingItems(): LazyPagingItems<BFApp> {
        return items.collectAsLazyPagingItems()
    }

    // Only a cell whose `srcUrl` hash equals the in-flight id shows as loading, so two apps with
    // the same `srcUrl` would both show as loading.
    override fun isLoading(item: BFApp): Boolean {
        return when (val uiState = cellUIState.value) {
            CellUiState.Idle -> false
            is CellUiState.ProcessingRequest -> uiState.id == item.srcUrl.hashCode().toLong()
        }
    }

    override fun resetUiState() {
        cellUIState.value = CellUiState.Idle
        apiError.value = null
    }

    fun onAppClicked(app: BFApp) {
        // Lets only one fetch run at a time; taps on any cell are ignored until the state goes
        // back to Idle.
        if (cellUIState.value is CellUiState.ProcessingRequest) {
            return
        }
        cellUIState.value = CellUiState.ProcessingRequest(app.srcUrl.hashCode().toLong())

        viewModelScope.launch {
            val modelKey = ContentViewModelKey(
                app.srcUrl,
                ContentViewModelConfigureType.Normal
            )
            // `runCatching` turns any thrown failure into a failed `result`, so a failed fetch
            // reaches the handling below instead of escaping the coroutine.
            val result = runCatching {
                appConfigRepository.fetchAppConfig(modelKey.id)
            }
            // Navigation passes only the key's id; the fetched config value itself is not used
            // here.
            if (result.isSuccess) {
                cellUIState.value = CellUiState.Idle
                onNavigateToAppConfig(
                    AppNavigationData(modelKey.id)
                )
            }

            // Error handling

            val error = result.exceptionOrNull()
            // Every failure clears the busy cell, but only an `APIError` is shown through
            // `apiError`; other exceptions just reset the cell.
            if (error != null) {
                cellUIState.value = CellUiState.Idle
                if (error is APIError) {
                    apiError.value = error
                }
            }
        }
    }

    // ui handlers

    fun searchAppsWithTerm(searchTerm: String?): Boolean {
        // A null or empty term restores the full list and clears the empty flag.
        if (searchTerm.isNullOrEmpty()) {
            isEmpty.value = false
            filteredApps.value = PagingData.from(embeddedApps)
            return true
        }
        // Keeps apps whose title contains the term, ignoring case, so "map" matches "Street Maps".
        val filteredList = embeddedApps.filter { it.title.contains(searchTerm, ignoreCase = true) }
        isEmpty.value = filteredList.isEmpty()
        filteredApps.value = PagingData.from(filteredList)
        // Both paths return true.
        return true
    }

    class Factory(
        private val appConfigRepository: AppConfigRepository,
        private val embeddedApps: List<BFApp>,
        private var onNavigateToAppConfig: (AppNavigationData) -> Unit = { }
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Because `isAssignableFrom` is used, a request for a supertype such as `ViewModel`
            // also gets an `EmbeddedAppViewModel`.
            if (modelClass.isAssignableFrom(EmbeddedAppViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return EmbeddedAppViewModel(
                    appConfigRepository,
                    embeddedApps,
                    onNavigateToAppConfig
                ) as T
            }
            throw IllegalArgumentException("ViewModel Not Found")
        }
    }
}
