/*
 * Serves a fixed list of sponsors to a paged row as one in-memory page, with no loading or fetch
 * errors; a click passes the sponsor's web URL to onNavigateToSponsor.
 */
package com.brivaza.bfdb.rows.sponsors

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.brivaza.bfdb.rows.RowItemProvider
import com.brivaza.bfdb.rows.RowItemProvider.CellUiState.Idle
import com.brivaza.bfsdk.clientapi.response.APIError
import com.brivaza.bfsdk.models.appconfig.BFSponsor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class SponsorsViewModelImpl(
    sponsors: List<BFSponsor> = listOf(),
) : SponsorsViewModel() {

    /**
     * Set once from the list given at construction; this class never updates it.
     */
    override var isEmpty = mutableStateOf(sponsors.isEmpty())

    override val cellUIState = mutableStateOf<RowItemProvider.CellUiState>(Idle)
    /**
     * The whole list becomes one static page, so nothing more is ever loaded.
     */
    override val items: Flow<PagingData<BFSponsor>> = flowOf(PagingData.from(sponsors))
    override val apiError: MutableState<APIError?> = mutableStateOf(null)

    @Composable
    override fun lazyPagingItems(): LazyPagingItems<BFSponsor> =
        items.collectAsLazyPagingItems()

    override fun onSponsorClicked(sponsor: BFSponsor) {
        onNavigateToSponsor.invoke(sponsor.webUrl)
    }

    override fun resetUiState() {
        cellUIState.value = Idle
        apiError.value = null
    }

    /**
     * All items are present from the start, so none is loading.
     */
    override fun isLoading(item: BFSponsor): Boolean = false
}
