/*
 * Builds BroadcastViewModelImpl instances backed by an in-memory repository, and also hands out
 * mock RowItemProviders. The repository ignores the search parameters, the page size and the fetch
 * limit, and always returns MockBroadcasts.broadcasts. Because of this, any search passed to
 * showBroadcastsFrom produces the same list. Each view model gets a new, empty SavedStateHandle.
 */
package com.brivaza.bfcompose.mocks.broadcast

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.paging.PagingData

import com.brivaza.bfdb.rows.RowItemProvider
import com.brivaza.bfdb.rows.broadcast.repository.BroadcastRepository
import com.brivaza.bfdb.rows.broadcast.ui.BroadcastViewModelImpl
import com.brivaza.bfsdk.models.api.BFBroadcast
import com.brivaza.bfsdk.models.appconfig.BFBroadcastSearch
import com.brivaza.bfsdk.models.general.ViewerStatus

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

object MockBroadcastViewModel {
  private val preFetchedBroadcastsRepository = object : BroadcastRepository {
    override var emptyData: MutableState<Boolean> = mutableStateOf(false)

    override fun broadcastsFrom(
      params: BFBroadcastSearch,
      pageSize: Int,
      maxPageFetch: Int
    ): Flow<PagingData<BFBroadcast>> {
      return flowOf(PagingData.from(MockBroadcasts.broadcasts))
    }
  }

  /**
   * Created once, when the object is first accessed, with a default BFBroadcastSearch already
   * applied. Every caller shares this one instance.
   */
  val preFetchedBroadcastsViewModel: BroadcastViewModelImpl =
    BroadcastViewModelImpl(SavedStateHandle(), preFetchedBroadcastsRepository, "video.example").apply { showBroadcastsFrom(BFBroadcastSearch()) }

  /**
   * Unlike preFetchedBroadcastsViewModel, each call builds a new view model. The default search
   * asks for archived broadcasts of one speaker id, but the repository ignores it.
   */
  fun viewModel(
    search: BFBroadcastSearch = BFBroadcastSearch(
      viewerStatus = ViewerStatus(listOf(ViewerStatus.Option.Archived)),
      speakerId = arrayListOf(253)
    )
  ): BroadcastViewModelImpl =
    BroadcastViewModelImpl(SavedStateHandle(), preFetchedBroadcastsRepository, "video.example").apply { showBroadcastsFrom(search) }

  fun mockBroadcastItemProvider(): RowItemProvider<BFBroadcast> {
    return MockBroadcastProvider()
  }

  /**
   * The paging flow of this provider emits an empty list while isEmpty still reports false.
   */
  fun emptyMockBroadcastItemProvider(): RowItemProvider<BFBroadcast> {
    return MockBroadcastProvider(emptyList())
  }
}
