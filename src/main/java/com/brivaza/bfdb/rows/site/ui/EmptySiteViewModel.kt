/*
 * Provides a SiteViewModel whose only working state is isEmpty, which starts true, and whose
 * composable lazyPagingItems collects the items flow into LazyPagingItems for a paged list.
 */
package com.brivaza.bfdb.rows.site.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.brivaza.bfdb.rows.RowItemProvider
import com.brivaza.bfdb.rows.site.SiteSearchParams
import com.brivaza.bfsdk.clientapi.response.APIError
import com.brivaza.bfsdk.models.api.BFSite

import kotlinx.coroutines.flow.Flow

/**
 * Empty SiteViewModel. This SiteViewModel is used to stub out the functions required for paging.
 *
 */
class EmptySiteViewModel: SiteViewModel() {

    override val cellUIState: MutableState<RowItemProvider.CellUiState>
        get() = TODO("Not yet implemented")

    @Composable
    override fun lazyPagingItems(): LazyPagingItems<BFSite> = items.collectAsLazyPagingItems()

    override fun isLoading(item: BFSite): Boolean {
        TODO("Not yet implemented")
    }

    override fun onSiteSelected(site: BFSite) {
        TODO("Attempting to select Site from EmptySiteViewModel")
    }

    override fun showSitesFrom(params: SiteSearchParams): Boolean {
        TODO("Attempting to show sites from EmptySiteViewModel")
    }

    override val items: Flow<PagingData<BFSite>>
        get() = TODO("Not yet implemented")

    override val apiError: MutableState<APIError?>
        get() = TODO("Not yet implemented")

    /**
     * Created once per instance, so Compose readers keep observing this same state object.
     */
    override var isEmpty: MutableState<Boolean> = mutableStateOf(true)

    override fun resetUiState() {

    }

    override fun refresh() {
        TODO("Not yet implemented")
    }

}
