/*
 * Abstract ViewModel base for a paged row: subclasses supply the Paging flow of items and its
 * Compose-collected form, together with observable state for API errors, emptiness and the cell
 * request state, plus a per-item loading check.
 */
package com.brivaza.bfdb.rows

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems

import com.brivaza.bfsdk.clientapi.response.APIError

import kotlinx.coroutines.flow.Flow

abstract class RowItemProvider<T : Any> : ViewModel() {


    sealed class CellUiState {
        data class ProcessingRequest(val id: Long) : CellUiState()
        object Idle : CellUiState()
    }

    abstract val items: Flow<PagingData<T>>
    abstract val apiError: MutableState<APIError?>
    abstract fun isLoading(item: T): Boolean
    abstract val cellUIState: MutableState<CellUiState>
    abstract fun resetUiState()
    abstract var isEmpty: MutableState<Boolean>

    @Composable
    abstract fun lazyPagingItems(): LazyPagingItems<T>
}
