/*
 * Renders an error square for a paging load state and picks its message from the error, while
 * states other than Error render nothing.
 */
package com.brivaza.bfcompose.error

import androidx.compose.runtime.Composable
import androidx.paging.LoadState

import com.brivaza.bfsdk.clientapi.response.APIError

@Composable
fun ErrorFromLoadState(loadState : LoadState, width: Float, height: Float) {
    if (loadState is LoadState.Error) {
        // Only an APIError supplies a code and message; any other throwable falls back to a
        // generic text.
        if (loadState.error is APIError) {
            val code = (loadState.error as APIError).code
            val message = (loadState.error as APIError).message
            // -100 marks an empty result
            if (code == -100) {
                // With code -100, an empty message becomes No data, while any other code with an
                // empty message becomes Unknown Error.
                ErrorSquare(width = width, height =height, message = if (message.isEmpty()) "No data" else message)
            } else if (message.isNotEmpty()) {
                ErrorSquare(width = width, height = height, message = message)
            } else {
                ErrorSquare(width = width, height =height, message = "Unknown Error")
            }
        } else {
            ErrorSquare(width = width, height = height, message = "Unknown Error")
        }
    }
}
