/*
 * Loads an app config by id through a keyed AppConfigViewModel and shows a spinner, an error text
 * or the caller's content, depending on the model's UI state. A new UUID key for each id gives
 * every id its own model, built by a factory that gets the repository and a fetch callback. The
 * effect at the end starts the load after composition and again whenever the id changes. Only a
 * root fetcher pushes the fetched config into the shared color palette.
 */
package com.brivaza.bfcompose.util

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.brivaza.bfcompose.color.BFColorPaletteViewModel
import com.brivaza.bfcompose.viewmodel.AppConfigViewModel
import com.brivaza.bfdb.repository.AppConfigRepository
import com.brivaza.bfsdk.models.appconfig.BFAppConfig
import java.util.UUID

/**
 * Drop into your composable tree anywhere to fetch and provide an [BFAppConfig].
 */
@Composable
fun AppConfigFetcher(
    modifier:       Modifier    = Modifier,
    appConfigId:    String,
    repository:     AppConfigRepository,
    isRootAppConfig: Boolean    = false,
    content:        @Composable (appConfig: BFAppConfig) -> Unit
){

    val context = LocalContext.current
    // New view model key whenever the config id changes
    val viewModelKey = remember(appConfigId){ UUID.randomUUID().toString() }

    // Remembered per isRootAppConfig so recompositions reuse one lambda; for a non-root fetcher it
    // ignores the config.
    val onFetched = remember(isRootAppConfig) {
        { config: BFAppConfig ->
            if (isRootAppConfig) {
                BFColorPaletteViewModel.setColors(config)
            }
        }
    }

    // The factory only runs when no model exists for this key, so the new key after an id change
    // yields a fresh model instead of the one that loaded the previous id.
    val model: AppConfigViewModel = viewModel(
        key     = viewModelKey,
        factory = AppConfigViewModel.Factory(
            repository = repository,
            onFetched  = onFetched
        )
    )

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Any other state falls to the empty else branch and draws nothing inside the box.
        when (val state = model.uiState) {
            is AppConfigViewModel.UiState.Error -> {
                BoxWithConstraints(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(
                        text = "Error",
                        color = MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(16.dp)
                    )
                }
            }

            AppConfigViewModel.UiState.Loading -> {
                BoxWithConstraints(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }

            is AppConfigViewModel.UiState.Loaded -> {
                content(state.appConfig)
            }

            else -> {}
        }
    }

    // Keyed on appConfigId, so this effect runs again for each new id.
    LaunchedEffect(appConfigId){
        model.load(appConfigId = appConfigId, context = context)
    }

}
