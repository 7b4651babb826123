/*
 * Shows a paged news list for whichever RSS feed string was last chosen. showNewsItemsFrom writes
 * the feed into a LiveData, items turns it into a Flow that switches to the repository's paging
 * flow for that feed, and lazyPagingItems collects it in Compose. The empty flag comes from the
 * repository. Cell state and API error are local Compose states that resetUiState clears together.
 */
package com.brivaza.bfdb.rows.news

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.brivaza.bfdb.rows.RowItemProvider
import com.brivaza.bfdb.rows.news.repository.NewsRepository
import com.brivaza.bfsdk.clientapi.response.APIError
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

class NewsViewModelImpl(private val repository: NewsRepository) : NewsViewModel() {

    /**
     * The "empty" state is shared with the repository's empty-data state.
     */
    override var isEmpty = repository.emptyData

    override val cellUIState: MutableState<RowItemProvider.CellUiState> =
        mutableStateOf(RowItemProvider.CellUiState.Idle)
    /**
     * private properties
     */
    private var feed = MutableLiveData<String>(null)

    /**
     * [items] is the Flow of [PagingData] entities to be displayed
     * by the view; this is the public view data model.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override val items: Flow<PagingData<NewsItem>> = feed.asFlow().flatMapLatest { feed ->
        feed?.let { repository.newsFrom(it) } ?: flowOf(PagingData.empty<NewsItem>())
    }

    override val apiError: MutableState<APIError?> = mutableStateOf(null)

    override fun isLoading(item: NewsItem): Boolean {
        return false
    }

    @Composable
    override fun lazyPagingItems(): LazyPagingItems<NewsItem> {
        return items.collectAsLazyPagingItems()
    }

    override fun onNewsItemClicked(newsItem: NewsItem, context: Context) {
        // Items without a link do nothing.
        newsItem.link?.let {
            onNavigateToSite(it)
        }
    }

    override fun showNewsItemsFrom(rssFeed: String): Boolean {
        // Choosing the same feed again returns false and leaves feed alone, so paging is not
        // restarted: choosing A, then A again, gives true then false.
        if (rssFeed == feed.value) return false
        else {
            feed.value = rssFeed
            return true
        }
    }

    override fun resetUiState() {
        cellUIState.value = RowItemProvider.CellUiState.Idle
        apiError.value = null
    }


    /**
     * ViewModelProvider Factory to allow for Repository injection
     */
    class Factory(private val repository: NewsRepository) : ViewModelProvider.Factory {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Also passes when modelClass is NewsViewModel or ViewModel, because NewsViewModelImpl
            // can be assigned to either.
            if (modelClass.isAssignableFrom(NewsViewModelImpl::class.java)) {
                return NewsViewModelImpl(repository) as T
            } else {
                throw IllegalArgumentException("ViewModel Not Found")
            }
        }
    }
}
