package com.brivaza.bfandroid.compose.ui.splash

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import com.brivaza.bfcompose.util.MultipleAppConfigFetcher
import com.brivaza.bfdb.util.id
import com.brivaza.bfdb.navigation.NavigationCommand
import com.brivaza.bfdb.navigation.Team1SportsNavigationArgs
import com.brivaza.bfdb.repository.AppConfigRepository
import com.brivaza.bfandroid.compose.ui.navigation.factory.Team1SportsNavigationFactory
import com.brivaza.bfsdk.viewmodels.content.ContentViewModelConfigureType
import com.brivaza.bfsdk.viewmodels.content.ContentViewModelKey

@Composable
fun Team1SportsAppStart(
    appConfigRepository: AppConfigRepository,
    onNavigationCommand: (command: NavigationCommand) -> Unit = {}
) {
    // Remembered so the same list survives recomposition and the fetcher is not handed new keys
    // each time.
    val contentIds = remember {
        // Order matters: the Team1Sports entry must stay first and the prep entry second, matching
        // the indices read below.
        arrayListOf(
            ContentViewModelKey(
                contentUrl = "https://apps.vendor.example/api/v1/vendor/Team1Sports/config.json",
                ContentViewModelConfigureType.Normal
            ),
            ContentViewModelKey(
                contentUrl = "https://apps.vendor.example/api/v1/vendor/prep/config.json",
                ContentViewModelConfigureType.Normal
            )
        )
    }
    // The splash stays visible behind the fetcher while the configs load.
    MultipleAppConfigFetcher(
        loadingContent = {},
        repository = appConfigRepository,
        keys = contentIds,
    ) { loadedIds ->
        LaunchedEffect(loadedIds) {
            // Keyed on the loaded ids, so navigation is emitted again only when the fetched ids
            // change. They come in the order the fetches finished; the keys give their order.
            val orderedIds = contentIds.map { it.id }
            val navigationCommand = Team1SportsNavigationFactory().command(
                Team1SportsNavigationArgs(
                    team1sportsContentId = orderedIds[0],
                    team1prepContentId = orderedIds[1]
                )
            )

            onNavigationCommand(navigationCommand)
        }
    }
}
