/*
 * Drives a site row from one search held in a StateFlow. Each new value, whether a new search or a
 * refresh, restarts paging through the repository, and the result is cached in the view model
 * scope. The search survives process death through the saved state handle. A selection runs as a
 * coroutine that marks the picked cell busy, gets a content id from the config repository, then
 * navigates or exposes an APIError.
 */
package com.brivaza.bfdb.rows.site.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.brivaza.bfdb.SearchViewModel
import com.brivaza.bfdb.repository.AppConfigRepository
import com.brivaza.bfdb.rows.SiteAppNavigationData
import com.brivaza.bfdb.rows.site.SiteSearchParams
import com.brivaza.bfdb.rows.site.repository.InMemoryPagedSiteRepository
import com.brivaza.bfsdk.clientapi.response.APIError
import com.brivaza.bfsdk.models.api.BFSite
import com.brivaza.bfsdk.models.appconfig.BFAppConfig

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/**
 * Pages the sites of a search from [siteRepository]. Selecting a site configures a copy of
 * [appConfig] for it in [appConfigRepository], then hands the site and that config's content id
 * to [navigateSite]. The search is kept in [savedStateHandle]; a term submitted through [model]
 * searches the shown sites by title.
 */
class SiteViewModelImpl(
    private val siteRepository: InMemoryPagedSiteRepository,
    private val savedStateHandle: SavedStateHandle,
    private val appConfig: BFAppConfig,
    model: SearchViewModel?,
    private val appConfigRepository: AppConfigRepository,
    navigationData: SiteSearchParams?,
    private val navigateSite: (SiteAppNavigationData) -> Unit,
) : SiteViewModel() {

    // One search and how often it was refreshed: a refresh starts a new pager for the same search.
    private data class Search(val params: SiteSearchParams, val generation: Int)

    /**
     * A saved search wins over the one passed in. With neither, the flow holds null and the row
     * shows an empty list.
     */
    private val search = MutableStateFlow(
        (savedStateHandle.get<SiteSearchParams>(SEARCH_PARAMS_KEY) ?: navigationData)?.let { Search(it, 0) }
    )

    override val cellUIState: MutableState<CellUiState> = mutableStateOf(CellUiState.Idle)
    override val apiError: MutableState<APIError?> = mutableStateOf(null)
    /**
     * This is the same state object as the repository's, so the first page of each search sets it.
     */
    override var isEmpty: MutableState<Boolean> = siteRepository.emptyData

    /**
     * flatMapLatest drops the old pager when the search changes, and cachedIn keeps the loaded
     * pages for new collectors for as long as the view model lives.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override val items: Flow<PagingData<BFSite>> = search.flatMapLatest { search ->
        search?.let { siteRepository.sitesFrom(it.params, PAGE_SIZE) } ?: flowOf(PagingData.empty())
    }.cachedIn(viewModelScope)

    init {
        // A submitted term keeps the current ids and sort but replaces the title. An empty term
        // becomes a null title, and a term equal to the current title changes nothing.
        model?.setOnSubmit { query ->
            val params = search.value?.params ?: SiteSearchParams()
            showSitesFrom(params.copy(title = query.ifEmpty { null }))
        }
    }

    @Composable
    override fun lazyPagingItems(): LazyPagingItems<BFSite> = items.collectAsLazyPagingItems()

    override fun isLoading(item: BFSite): Boolean {
        // Only the cell whose id matches the request in flight shows as loading.
        return when (val uiState = cellUIState.value) {
            CellUiState.Idle -> false
            is CellUiState.ProcessingRequest -> uiState.id == item.id
        }
    }

    override fun resetUiState() {
        cellUIState.value = CellUiState.Idle
        apiError.value = null
    }

    override fun onSiteSelected(site: BFSite) {
        // One site at a time: selections are ignored until the current one is done.
        if (cellUIState.value is CellUiState.ProcessingRequest) return
        // The state is set before launching, so a second tap already sees the busy state.
        cellUIState.value = CellUiState.ProcessingRequest(site.id)
        viewModelScope.launch {
            val result = runCatching { appConfigRepository.configureForSite(appConfig, site) }
            // The state is cleared before navigating or reporting, so the row is never left busy;
            // failures other than APIError only clear it.
            cellUIState.value = CellUiState.Idle
            result.onSuccess { contentId ->
                navigateSite(SiteAppNavigationData(site, contentId))
            }.onFailure { error ->
                if (error is APIError) apiError.value = error
            }
        }
    }

    override fun showSitesFrom(params: SiteSearchParams): Boolean {
        // Equal params leave the pager untouched and report false.
        if (params == search.value?.params) return false
        // The params are saved before the flow changes, so a recreated view model resumes this
        // search.
        savedStateHandle[SEARCH_PARAMS_KEY] = params
        search.value = Search(params, 0)
        return true
    }

    override fun refresh() {
        // A new generation makes the value unequal to the last one, which a StateFlow needs in
        // order to emit, so the same search gets a fresh pager. With no search, nothing happens.
        search.value = search.value?.let { it.copy(generation = it.generation + 1) }
    }

    /**
     * [model], when given, searches the sites by the term it submits; [navigationData], when given,
     * is the search shown first.
     */
    class Factory(
        private val siteRepository: InMemoryPagedSiteRepository,
        private val savedStateHandle: SavedStateHandle,
        private val appConfig: BFAppConfig,
        private val model: SearchViewModel? = null,
        private val appConfigRepository: AppConfigRepository,
        private val navigationData: SiteSearchParams? = null,
        private val navigateSite: (SiteAppNavigationData) -> Unit,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only this class or one of its supertypes can be built; any other class is rejected.
            if (modelClass.isAssignableFrom(SiteViewModelImpl::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return SiteViewModelImpl(
                    siteRepository,
                    savedStateHandle,
                    appConfig,
                    model,
                    appConfigRepository,
                    navigationData,
                    navigateSite
                ) as T
            }
            throw IllegalArgumentException("ViewModel Not Found")
        }
    }

    companion object {
        /**
         * The page size that every site pager asks the backend for.
         */
        const val PAGE_SIZE = 25
        private const val SEARCH_PARAMS_KEY = "site_search_params"
    }
}
