/*
 * Shows one horizontal row of paged items, or in its place an error with Retry or an empty-row
 * message. ContentRowItems collects the provider's paging items once and reads the refresh and
 * append load states to choose what to draw. It hands RowItems a CollectedRowItemProvider that
 * wraps that same collection. RowError draws the failure message and a Retry button whose callback
 * reloads the collection. CollectedRowItemProvider forwards every other state and call to the
 * wrapped provider, so loading, empty and UI state stay shared with it.
 */
package com.brivaza.bfandroid.compose.ui.content

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import com.brivaza.bfcompose.cells.CellFactory
import com.brivaza.bfcompose.styles.horizontalRowStyle
import com.brivaza.bfcompose.styles.verticalRowErrorStyle
import com.brivaza.bfcompose.ui.rows.RowItems
import com.brivaza.bfdb.rows.RowItemProvider
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.clientapi.response.APIError
import kotlinx.coroutines.flow.Flow

/**
 * A horizontal row of the provider's paged items (RowItems, with its loading footer). A row whose
 * first page failed shows the error and a Retry that loads it again; a row that loaded no items
 * shows "No [itemLabelPlural] Available".
 */
@Composable
fun <T : Any> ContentRowItems(
    modifier: Modifier = Modifier,
    itemProvider: RowItemProvider<T>,
    cellFactory: CellFactory<T>,
    itemLabelPlural: String,
    footerSize: Dp,
    onItemClicked: (T) -> Unit,
) {
    // Collected once here and handed to RowItems, so the states below and the cells read the same
    // items, and Retry reloads what the row shows.
    val items = itemProvider.lazyPagingItems()
    // Rebuilt only when the provider or the collected items change, so RowItems keeps the same
    // wrapper across recompositions.
    val collectedProvider = remember(itemProvider, items) { CollectedRowItemProvider(itemProvider, items) }
    val refresh = items.loadState.refresh
    val append = items.loadState.append

    Box(modifier = modifier, contentAlignment = Alignment.CenterStart) {
        when {
            // A failed first load with nothing shown goes to the error view unless the error is an
            // APIError carrying the empty-result code. A failure that is not an APIError gives a
            // null code, which also differs from that code, so it also shows the error view.
            items.itemCount == 0 && refresh is LoadState.Error && (refresh.error as? APIError)?.code != EMPTY_RESULT_CODE ->
                RowError(error = refresh, onRetry = { items.refresh() })

            // An error reaches this branch only when the first branch passed it over, which means
            // it carries the empty-result code. Example: zero items with refresh Error(APIError
            // code EMPTY_RESULT_CODE) lands here, while zero items with refresh still Loading
            // falls through to RowItems and its loading footer.
            items.itemCount == 0 && (refresh is LoadState.Error ||
                (refresh is LoadState.NotLoading && (append.endOfPaginationReached || itemProvider.isEmpty.value))) ->
                Text(
                    "No $itemLabelPlural Available",
                    maxLines = 1,
                    style = horizontalRowStyle()
                )

            else -> RowItems(
                lazyListState = rememberLazyListState(),
                itemProvider = collectedProvider,
                cellFactory = cellFactory,
                onItemClicked = onItemClicked,
                footerSize = footerSize
            )
        }
    }
}

/**
 * The code of an APIError that stands for an empty result.
 */
private const val EMPTY_RESULT_CODE = -100

@Composable
private fun RowError(error: LoadState.Error, onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Only a network failure gets its own message
        val message = if ((error.error as? APIError)?.code == BFClient.HTTP_IO_ERROR) "No Internet" else "Error Loading data"
        Text(message, style = verticalRowErrorStyle())
        Button(onClick = onRetry) { Text("Retry") }
    }
}

/**
 * The provider, with the items this row already collects in place of a second collection.
 */
private class CollectedRowItemProvider<T : Any>(
    private val provider: RowItemProvider<T>,
    private val collected: LazyPagingItems<T>
) : RowItemProvider<T>() {
    /**
     * Each member reads through to the wrapped provider on every access, so anything that provider
     * later swaps or sets is what this wrapper returns.
     */
    override val items: Flow<PagingData<T>> get() = provider.items
    override val apiError: MutableState<APIError?> get() = provider.apiError
    override val cellUIState: MutableState<CellUiState> get() = provider.cellUIState
    /**
     * Setting isEmpty here sets it on the wrapped provider, so the empty check in ContentRowItems
     * sees the change.
     */
    override var isEmpty: MutableState<Boolean>
        get() = provider.isEmpty
        set(value) { provider.isEmpty = value }

    override fun isLoading(item: T): Boolean = provider.isLoading(item)

    override fun resetUiState() = provider.resetUiState()

    /**
     * Returns the collection made in ContentRowItems instead of collecting items a second time, so
     * the row and its state checks read one set of pages.
     */
    @Composable
    override fun lazyPagingItems(): LazyPagingItems<T> = collected
}
