/*
 * Supplies a fixed mock RowItemProvider of sites. items emits one page holding the same mock site
 * three times, and lazyPagingItems collects that flow inside composition. The state holders start
 * not empty, idle and without an error.
 */
package com.brivaza.bfcompose.mocks.site

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.brivaza.bfdb.rows.RowItemProvider
import com.brivaza.bfsdk.clientapi.response.APIError
import com.brivaza.bfsdk.models.api.BFSite

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class MockSiteProvider: RowItemProvider<BFSite>() {

    override var isEmpty: MutableState<Boolean> = mutableStateOf(false)

    override val cellUIState: MutableState<RowItemProvider.CellUiState> = mutableStateOf(CellUiState.Idle)

    /**
     * flowOf emits a single PagingData snapshot once and then completes; the three identical
     * entries stay as three separate rows.
     */
    override val items: Flow<PagingData<BFSite>> = flowOf(
        PagingData.from(
            listOf(
                MockSites.qaAccessSite,
                MockSites.qaAccessSite,
                MockSites.qaAccessSite,
            )
        )
    )
    @Composable
    override fun lazyPagingItems(): LazyPagingItems<BFSite> {
        return items.collectAsLazyPagingItems()
    }


    override val apiError: MutableState<APIError?> = mutableStateOf(null)

    /**
     * Returns false whatever item is passed in.
     */
    override fun isLoading(item: BFSite): Boolean {
        return false
    }

    override fun resetUiState() {
    }
}
