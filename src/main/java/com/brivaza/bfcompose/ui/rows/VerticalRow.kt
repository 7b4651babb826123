/*
 * Chooses between one placeholder and the paged list from the paging load states, then draws cells
 * through the given factory. It reads refresh and append from listItems, plus the provider's
 * isEmpty and cellUIState. Clicks go straight to onItemClicked, and the provider decides which
 * item shows as loading.
 */
package com.brivaza.bfcompose.ui.rows

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.Modifier
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems

import com.brivaza.bfcompose.cells.CellFactory
import com.brivaza.bfdb.rows.RowItemProvider
import com.brivaza.bfsdk.clientapi.response.APIError

/**
 * A vertically scrolling list of the provider's paged items, one full-width cell of [aspectRatio]
 * (width over height) each. Until the first page arrives it shows [listLoadingProgress]; a first
 * page that fails shows [listError], or [listEmpty] when the error is the empty-result code (-100);
 * a finished load without items, or that the provider reports empty, shows [listEmpty].
 * Loading or failing later pages shows the progress or the error below the last cell. A caller that
 * collects the items itself (for its Retry) hands them in as [listItems], so they are collected once.
 */
@Composable
fun <T : Any> VerticalRow(
  modifier: Modifier = Modifier,
  aspectRatio: Float,
  listEmpty: @Composable () -> Unit,
  listLoadingProgress: @Composable () -> Unit,
  listError: @Composable (LoadState.Error?) -> Unit,
  onItemClicked: (T) -> Unit,
  itemProvider: RowItemProvider<T>,
  cellFactory: CellFactory<T>,
  listItems: LazyPagingItems<T> = itemProvider.lazyPagingItems(),
) {
  val refresh = listItems.loadState.refresh
  val append = listItems.loadState.append

  // Placeholders show only while there are no items. Once any item is present, a failed refresh
  // keeps showing those items instead of listError.
  if (listItems.itemCount == 0) {
    when {
      refresh is LoadState.Error ->
        if ((refresh.error as? APIError)?.code == -100) listEmpty() else listError(refresh)
      // When refresh is NotLoading but pagination has not ended and isEmpty is false, the progress
      // branch is taken, as before the first load starts.
      refresh is LoadState.NotLoading && (append.endOfPaginationReached || itemProvider.isEmpty.value) -> listEmpty()
      else -> listLoadingProgress()
    }
    return
  }

  LazyColumn(modifier = modifier.fillMaxSize()) {
    items(count = listItems.itemCount) { index ->
      val item = listItems[index]
      // A null entry is a slot whose item has not loaded yet, and nothing is drawn for it.
      if (item != null) {
        // Keyed by item, the derived state is rebuilt when a slot shows a different item. The cell
        // recomposes only when its own flag flips: while item B is processing, cells A and C stay
        // false.
        val isLoadingItem by remember(item) {
          derivedStateOf {
            itemProvider.cellUIState.value is RowItemProvider.CellUiState.ProcessingRequest &&
              itemProvider.isLoading(item)
          }
        }
        cellFactory.Cell(
          modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(aspectRatio),
          item = item,
          isLoading = isLoadingItem,
          onItemClicked = onItemClicked
        )
      }
    }
    // Added after the cells, so a later page's progress or error shows below the last cell;
    // NotLoading adds nothing.
    if (append is LoadState.Loading) {
      item { listLoadingProgress() }
    } else if (append is LoadState.Error) {
      item { listError(append) }
    }
  }
}
