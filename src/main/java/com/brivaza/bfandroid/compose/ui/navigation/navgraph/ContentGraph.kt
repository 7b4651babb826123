/*
 * Registers the app's content destinations on a navigation graph: the splash, the root screen, a
 * config's content, a full-screen row, search and favourite editing. Each destination reads its
 * route arguments, falling back to an empty id or a declared default when one is missing. Each
 * passes AppState's navigation on with its own entry as origin. Every destination except the
 * splash and the root first calls ShowNavigationBar, which puts its bar in the shared top-bar
 * controller and shows the bottom bar; the splash hides both bars instead.
 */
package com.brivaza.bfandroid.compose.ui.navigation.navgraph

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.brivaza.bfandroid.compose.ui.SearchableRowSheet
import com.brivaza.bfandroid.compose.ui.content.Content
import com.brivaza.bfandroid.compose.ui.content.Team1SportsContent
import com.brivaza.bfandroid.compose.ui.dock.AppState
import com.brivaza.bfandroid.compose.ui.favorites.EditFavorites
import com.brivaza.bfandroid.compose.ui.navigation.Screen
import com.brivaza.bfandroid.compose.ui.navigation.screens.Search
import com.brivaza.bfandroid.compose.ui.scaffold.TopAppBarIdType
import com.brivaza.bfandroid.compose.ui.splash.Team1SportsAppStart
import com.brivaza.bfandroid.compose.ui.topappbar.TopAppBarNavigation
import com.brivaza.bfandroid.compose.ui.topappbar.topBarNavigationHeight
import com.brivaza.bfandroid.ui.activity.ComposableSingletons
import com.brivaza.bfcompose.util.AppConfigFetcher
import com.brivaza.bfdb.repository.AppConfigRepository
import com.brivaza.bfsdk.models.appconfig.BFRow
import com.brivaza.bfsdk.models.general.BFSerializable
import kotlinx.serialization.decodeFromString

/**
 * The start and the content screens: the splash, the root (Team1SportsContent), a config's content,
 * a row full screen (Sheet), search, and editing favorites. Every screen navigates through
 * [AppState.navigationCommand].
 */
fun NavGraphBuilder.contentGraph(appState: AppState, repository: AppConfigRepository) {

    // Hides both bars once, when the splash enters composition; Team1SportsAppStart then sends the
    // first navigation command.
    composable(Screen.Splash.route) { entry ->
        LaunchedEffect(Unit) {
            appState.topAppBarController.hideTopBar()
            appState.bottomBarController.hideBottomBar()
        }
        // The Box stacks Team1SportsAppStart above the splash image, so whatever it draws appears
        // over the splash.
        Box(Modifier.fillMaxSize()) {
            ComposableSingletons.splashScreen()
            Team1SportsAppStart(
                appConfigRepository = repository,
                onNavigationCommand = { appState.navigationCommand(it, entry) }
            )
        }
    }

    // Both ids are typed as strings; a missing one reaches Team1SportsContent as an empty id.
    composable(
        Screen.Team1SportsContent.route,
        arguments = listOf(
            navArgument(Screen.TEAM1SPORTS_ID_KEY) { type = NavType.StringType },
            navArgument(Screen.TEAM1PREP_ID_KEY) { type = NavType.StringType },
        )
    ) { entry ->
        Team1SportsContent(
            modifier = Modifier.fillMaxSize(),
            team1sportsContentId = entry.arguments?.getString(Screen.TEAM1SPORTS_ID_KEY) ?: "",
            team1prepContentId = entry.arguments?.getString(Screen.TEAM1PREP_ID_KEY) ?: "",
            backStackEntry = entry,
            repository = repository,
            appState = appState
        )
    }

    // The root flag and segment index have defaults, so a route without them opens as non-root
    // content on segment 0.
    composable(
        Screen.Content.route,
        arguments = listOf(
            navArgument(Screen.IS_ROOT_KEY) { type = NavType.BoolType; defaultValue = false },
            navArgument(Screen.SEGMENT_INDEX_KEY) { type = NavType.LongType; defaultValue = 0L },
        )
    ) { entry ->
        val appConfigId = entry.arguments?.getString(Screen.VIEW_MODEL_ID_KEY) ?: ""
        val isRoot = entry.arguments?.getBoolean(Screen.IS_ROOT_KEY) ?: false
        val segmentIndex = entry.arguments?.getLong(Screen.SEGMENT_INDEX_KEY) ?: 0L
        ShowNavigationBar(appState, entry, topBarNavigationHeight) { id ->
            // A root content has nothing to go back to
            if (isRoot) TopAppBarNavigation(title = "", showBackButton = false) else ComposableSingletonsContentGraphKt.contentTopBar(id)
        }
        // Fetches the config named in the route and, once it arrives, shows its content with the
        // route's segment index.
        AppConfigFetcher(
            modifier = Modifier.fillMaxSize(),
            appConfigId = appConfigId,
            repository = repository
        ) { appConfig ->
            Content(
                modifier = Modifier.fillMaxSize(),
                appConfig = appConfig,
                appConfigId = appConfigId,
                segmentIndex = segmentIndex,
                repository = repository,
                onNavigationCommand = { appState.navigationCommand(it, entry) }
            )
        }
    }

    composable(Screen.Sheet.route) { entry ->
        val appConfigId = entry.arguments?.getString(Screen.VIEW_MODEL_ID_KEY) ?: ""
        // Decoded once per entry rather than on every recomposition. Without a row argument, the
        // literal "{}" is decoded instead.
        val row = remember(entry) {
            BFSerializable.serializer.decodeFromString<BFRow>(entry.arguments?.getString(Screen.ROW_KEY) ?: "{}")
        }
        ShowNavigationBar(appState, entry, topBarNavigationHeight, ComposableSingletonsContentGraphKt.sheetTopBar)
        SearchableRowSheet(
            modifier = Modifier.fillMaxSize(),
            onNavigationCommand = { appState.navigationCommand(it, entry) },
            row = row,
            appConfigId = appConfigId,
            backStackEntry = entry,
            repository = repository
        )
    }

    // Search keeps its state in this entry's saved state handle, so that state stays with the
    // entry while it is on the back stack.
    composable(Screen.Search.route) { entry ->
        val appConfigId = entry.arguments?.getString(Screen.VIEW_MODEL_ID_KEY) ?: ""
        ShowNavigationBar(appState, entry, topBarNavigationHeight, ComposableSingletonsContentGraphKt.searchTopBar)
        AppConfigFetcher(
            modifier = Modifier.fillMaxSize(),
            appConfigId = appConfigId,
            repository = repository
        ) { appConfig ->
            Search(appConfig, appConfigId, entry.savedStateHandle)
        }
    }

    // Only the segment index is declared, with a default of 0, so a route without it edits segment
    // 0.
    composable(
        Screen.EditFavorites.route,
        arguments = listOf(navArgument(Screen.SEGMENT_INDEX_KEY) { type = NavType.LongType; defaultValue = 0L })
    ) { entry ->
        ShowNavigationBar(appState, entry, topBarNavigationHeight, ComposableSingletonsContentGraphKt.editFavoritesTopBar)
        // A missing config id reaches EditFavorites as an empty id.
        EditFavorites(
            modifier = Modifier.fillMaxSize(),
            appConfigId = entry.arguments?.getString(Screen.VIEW_MODEL_ID_KEY) ?: "",
            segmentIndex = entry.arguments?.getLong(Screen.SEGMENT_INDEX_KEY) ?: 0L,
            repository = repository
        )
    }
}

/**
 * Shows [content] as the top bar of the screen of [entry], and the bottom bar below it. The id is
 * the entry's own, so coming back to the screen shows its bar again.
 */
@Composable
internal fun ShowNavigationBar(
    appState: AppState,
    entry: NavBackStackEntry,
    height: Dp,
    content: @Composable (TopAppBarIdType) -> Unit
) {
    // Keyed on the entry, so the bar is presented when the entry enters composition, and again
    // when it re-enters, such as on returning to it. Plain recompositions do not present it again.
    LaunchedEffect(entry) {
        appState.topAppBarController.showTopBarContent(TopAppBarIdType.Navigation(entry.id), height, content)
        appState.bottomBarController.showBottomBar()
    }
}
