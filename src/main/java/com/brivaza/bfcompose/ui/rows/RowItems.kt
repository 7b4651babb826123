package com.brivaza.bfcompose.ui.rows

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

import com.brivaza.bfcompose.cells.CellFactory
import com.brivaza.bfcompose.footer.Footer
import com.brivaza.bfdb.rows.RowItemProvider

@Composable
fun <T : Any> RowItems(
  lazyListState: LazyListState,
  itemProvider: RowItemProvider<T>,
  cellFactory: CellFactory<T>,
  onItemClicked: (T) -> Unit,
  onIndexItemFocused: (Int, T) -> Unit = { _, _ -> },
  footerSize: Dp,
) {

  val listItems = itemProvider.lazyPagingItems()
  // The gap is 15 pixels converted to dp and doubled, so it renders as 30 pixels at any density.
  LazyRow(
    modifier = Modifier.fillMaxSize(),
    state = lazyListState,
    horizontalArrangement = Arrangement.spacedBy(with(LocalDensity.current) { 15.toDp() * 2 }),
  ) {
    // Null entries get no cell, so nothing is drawn in their place.
    items(count = listItems.itemCount) { index ->
      val item = listItems[index]
      if (item != null) {
        // The cell is busy only while a request is processing and this item is the one loading.
        // derivedStateOf redraws it only when that result flips; keyed on the item, so another
        // item at this index after a refresh gets its own check.
        val isLoadingItem by remember(item) {
          derivedStateOf {
            itemProvider.cellUIState.value is RowItemProvider.CellUiState.ProcessingRequest &&
              itemProvider.isLoading(item)
          }
        }
        cellFactory.Cell(
          modifier = Modifier.onFocusChanged { if (it.isFocused) onIndexItemFocused(index, item) },
          item = item,
          isLoading = isLoadingItem,
          onItemClicked = onItemClicked
        )
      }
    }
    // trailing footer reflecting the paging load state
    item {
      Footer(loadState = listItems.loadState, size = footerSize)
    }
  }

}

@Composable
private fun RowLoading(modifier: Modifier = Modifier) {
  BoxWithConstraints(
    modifier = modifier,
    contentAlignment = Alignment.Center
  ) { CircularProgressIndicator() }
}
