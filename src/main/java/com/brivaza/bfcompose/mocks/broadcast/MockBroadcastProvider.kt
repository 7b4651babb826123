/*
 * Serves a fixed list of broadcasts as a RowItemProvider, with no network or database behind it.
 * The items flow emits one PagingData built from the list, and lazyPagingItems collects it for
 * composables. The loading, empty, cell and error states start at idle values, and resetUiState
 * leaves them as they are.
 */
package com.brivaza.bfcompose.mocks.broadcast

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.brivaza.bfdb.rows.RowItemProvider
import com.brivaza.bfsdk.clientapi.response.APIError
import com.brivaza.bfsdk.models.api.BFBroadcast

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class MockBroadcastProvider(
  val broadcasts: List<BFBroadcast> = MockBroadcasts.broadcasts
) : RowItemProvider<BFBroadcast>() {

  /**
   * Stays false even when the list passed in is empty; in that case only the paging items come out
   * empty.
   */
  override var isEmpty = mutableStateOf(false)

  override val cellUIState: MutableState<CellUiState> = mutableStateOf(CellUiState.Idle)

  override fun isLoading(item: BFBroadcast): Boolean {
    return false
  }

  /**
   * flowOf emits once and completes, so each collector receives the whole list at once and no
   * further loads happen.
   */
  override val items: Flow<PagingData<BFBroadcast>> = flowOf(PagingData.from(broadcasts))

  @Composable
  override fun lazyPagingItems(): LazyPagingItems<BFBroadcast> =
    items.collectAsLazyPagingItems()

  override val apiError: MutableState<APIError?> = mutableStateOf(null)

  override fun resetUiState() {}

}
