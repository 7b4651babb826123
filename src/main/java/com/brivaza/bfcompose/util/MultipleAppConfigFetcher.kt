/*
 * Loads a list of content ids for several content keys from an app-config repository through a
 * view model and shows a loading screen, an error screen or the caller's content depending on that
 * view model's state. The composable builds the view model with a factory that captures the
 * repository and keys, starts loading once, then switches on the current state.
 */
package com.brivaza.bfcompose.util

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel

import com.brivaza.bfcompose.viewmodel.MultipleAppConfigViewModel
import com.brivaza.bfdb.repository.AppConfigRepository
import com.brivaza.bfsdk.viewmodels.content.ContentViewModelKey

@Composable
fun MultipleAppConfigFetcher(
    modifier: Modifier = Modifier,
    loadingContent: (@Composable (Modifier) -> Unit)? = null,
    errorContent: (@Composable (Modifier) -> Unit)? = null,
    repository: AppConfigRepository,
    keys: ArrayList<ContentViewModelKey>,
    content: @Composable (content: List<String>) -> Unit
) {
    // The factory runs only when the current ViewModelStoreOwner has no view model of this class
    // yet, so later changes to repository or keys do not reach a view model that already exists.
    val viewModel = viewModel<MultipleAppConfigViewModel>(
        factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The factory ignores modelClass and always builds this one view model type, which
                // makes the cast unchecked.
                @Suppress("UNCHECKED_CAST")
                return MultipleAppConfigViewModel(repository, keys) as T
            }
        })

    // Keying on the view model runs load on first composition and again only if a different
    // instance is returned, not on every recomposition.
    LaunchedEffect(viewModel) {
        viewModel.load()
    }
    Box(modifier, contentAlignment = Alignment.TopStart) {
        // Binding the state lets the Loaded branch read contentIds by smart cast; the else branch
        // draws nothing.
        when (val state = viewModel.uiState) {
            // Fall back to the built-in screens when no custom content is given
            is MultipleAppConfigViewModel.UiState.Error -> {
                if (errorContent == null) {
                    Error(Modifier.fillMaxSize())
                } else {
                    errorContent(Modifier.fillMaxSize())
                }
            }
            MultipleAppConfigViewModel.UiState.Loading -> {
                if (loadingContent == null) {
                    Loading(Modifier.fillMaxSize())
                } else {
                    loadingContent(Modifier.fillMaxSize())
                }
            }
            is MultipleAppConfigViewModel.UiState.Loaded -> content(state.contentIds)
            else -> {}
        }
    }
}

/**
 * Default error screen, used only when errorContent is null.
 */
@Composable
private fun Error(
    modifier: Modifier = Modifier
) {
    BoxWithConstraints(modifier, contentAlignment = Alignment.Center) {
        Text("Error", style = MaterialTheme.typography.bodyLarge)
    }
}

/**
 * Default loading screen, used only when loadingContent is null.
 */
@Composable
private fun Loading(
    modifier: Modifier = Modifier
) {
    BoxWithConstraints(modifier, contentAlignment = Alignment.Center) {
        Text("Loading", style = MaterialTheme.typography.bodyLarge)
    }
}
