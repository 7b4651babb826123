package com.brivaza.bfandroid.compose.ui.splash

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.SavedStateHandle

import com.brivaza.bfandroid.compose.ui.navigation.factory.HomeNavigationFactory
import com.brivaza.bfcompose.segmentedcontrols.SegmentedControlsViewModelImpl
import com.brivaza.bfcompose.util.AppConfigFetcher
import com.brivaza.bfdb.navigation.HomeNavigationArgs
import com.brivaza.bfdb.navigation.NavigationCommand
import com.brivaza.bfdb.repository.AppConfigRepository

@Composable
internal fun AppStart(
    initialAppId: String,
    appConfigRepository: AppConfigRepository,
    onNavigationCommand: (NavigationCommand) -> Unit = {},
    savedStateHandle: SavedStateHandle,
) {
    // Navigation starts only in the content, after a config arrives. LaunchedEffect keyed on
    // appConfig keeps recompositions with the same config from navigating again.
    AppConfigFetcher(
        appConfigId = initialAppId,
        repository = appConfigRepository,
        content = { appConfig ->
            LaunchedEffect(appConfig) {
                //  Get last selected segment Id if saved
                val segmentId =
                    savedStateHandle.get<Long>(SegmentedControlsViewModelImpl.createCurrentSelectionId()) ?: 0L
                //  Navigate to home
                val navCommand = HomeNavigationFactory()
                    .command(HomeNavigationArgs(initialAppId, segmentId, true))

                // segmentId falls back to 0 when no selection was saved in savedStateHandle.
                onNavigationCommand.invoke(navCommand)
            }
        }
    )
}
