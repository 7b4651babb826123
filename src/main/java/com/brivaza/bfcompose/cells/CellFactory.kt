package com.brivaza.bfcompose.cells

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Draws one row item as a cell. Rows hand every item of their page to the same factory.
 */
interface CellFactory<T> {
    /**
     * [isLoading] is true while a request started by clicking this item is running.
     */
    @Composable
    fun Cell(
        modifier: Modifier,
        item: T,
        isLoading: Boolean,
        onItemClicked: (T) -> Unit
    )
}
