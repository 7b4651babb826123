/*
 * Fills a lazy grid with three preview items, each a ContainedSimpleInfoCell sharing one modifier,
 * title and image URL. They differ only in their trailing positional Boolean arguments (one, then
 * two, then three), so any later parameters keep their defaults.
 */
package com.brivaza.bfcompose.working.cells.simpleinfo

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.ui.Modifier

private class PreviewSimpleInfoCellContent(
  private val modifier: Modifier,
  private val text: String,
  private val posterUrl: String
) : (LazyGridScope) -> Unit {
  override fun invoke(scope: LazyGridScope) {
    scope.item {
      ContainedSimpleInfoCell(
        modifier = modifier,
        title = text,
        imageUrl = posterUrl,
        false
      )
    }
    scope.item {
      ContainedSimpleInfoCell(
        modifier = modifier,
        title = text,
        imageUrl = posterUrl,
        true,
        true
      )
    }
    scope.item {
      ContainedSimpleInfoCell(
        modifier = modifier,
        title = text,
        imageUrl = posterUrl,
        false,
        true,
        true
      )
    }
  }
}
