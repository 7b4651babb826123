/*
 * Draws a fixed-size square footer for a paged list: a loading square while the list refreshes or
 * appends, and an error view when appending fails.
 */
package com.brivaza.bfcompose.footer

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

import com.brivaza.bfcompose.error.ErrorFromLoadState
import com.brivaza.bfcompose.loading.LoadingSquare

@Composable
fun Footer(modifier: Modifier = Modifier, loadState: CombinedLoadStates, size: Dp) {
    Box(modifier.size(size), Alignment.TopStart) {
        // A running refresh wins, so an append error stays hidden until the refresh ends.
        if (loadState.refresh is LoadState.Loading) {
            LoadingSquare()
        } else {
            if (loadState.append is LoadState.Loading) {
                LoadingSquare()
            } else {
                // Refresh errors and idle states leave the box empty.
                if (loadState.append is LoadState.Error) {
                    ErrorFromLoadState(loadState.append, size.value, size.value)
                }
            }
        }
    }
}
