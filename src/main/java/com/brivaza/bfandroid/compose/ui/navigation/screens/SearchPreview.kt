/*
 * Renders a design-time preview of the Search screen inside MaterialTheme with the
 * team1SportsColors palette, fed by a mock app config, an empty string and a new SavedStateHandle.
 */
package com.brivaza.bfandroid.compose.ui.navigation.screens

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.SavedStateHandle

import com.brivaza.bfcompose.mocks.appConfig.MockAppConfigs
import com.brivaza.bfcompose.working.team1SportsColors

@Preview(showBackground = true, backgroundColor = 0xffffffff)
@Composable
fun SearchPreview() {
    // A freshly constructed SavedStateHandle starts empty, so the preview runs without any
    // restored state.
    MaterialTheme(
        colors = team1SportsColors(),
        content = {
            // The last two parameters keep their defaults
            Search(
                MockAppConfigs.broadcastSearchAppConfig,
                "",
                SavedStateHandle()
            )
        }
    )
}
