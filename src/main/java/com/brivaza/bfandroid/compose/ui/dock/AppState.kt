/*
 * Holds the app-wide UI state for the Compose shell: the scaffold, the nav controller and the bar
 * controllers, plus a snackbar pump that starts on construction. Each navigation command arrives
 * with the back-stack entry that issued it and is routed by its route string to a handler. Every
 * handler navigates only if that entry is resumed. The two content routes also clear the splash
 * from the back stack. rememberAppState creates and caches one instance for each set of inputs.
 */
package com.brivaza.bfandroid.compose.ui.dock

import android.content.res.Resources
import androidx.compose.material.rememberScaffoldState
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import com.brivaza.bfandroid.compose.ui.BlueFrameSnackBarManager
import com.brivaza.bfandroid.compose.ui.navigation.Screen
import com.brivaza.bfandroid.compose.ui.scaffold.ScaffoldController
import com.brivaza.bfandroid.compose.ui.search.TopAppBarController
import com.brivaza.bfdb.navigation.NavigationCommand

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Stable
class AppState(
    val scaffoldState: ScaffoldState,
    val navController: NavHostController,
    private val snackbarManager: BlueFrameSnackBarManager,
    val topAppBarController: TopAppBarController,
    val bottomBarController: BottomBarController,
    coroutineScope: CoroutineScope,
) {

    /**
     * These are plain properties, not snapshot state, so writing them does not by itself trigger
     * recomposition.
     */
    var isAppBusy: Boolean = false
    var appIsBusyMessage: String = ""

    var rootBannerUrl: String? = null
    var allowChildBanners: Boolean = false

    init {
        // Show the first pending message as a snackbar, then mark it shown
        coroutineScope.launch {
            // collect handles one emission at a time and showSnackbar suspends until the snackbar
            // is dismissed, so this collector shows one message at a time; only the head of each
            // emitted list is shown.
            snackbarManager.messages.collect { messages ->
                if (messages.isNotEmpty()) {
                    val message = messages[0]
                    scaffoldState.snackbarHostState.showSnackbar(message.message)
                    // The message is marked only after showSnackbar returns, so it is never
                    // reported as shown while it is still on screen.
                    snackbarManager.setMessageShown(message.id)
                }
            }
        }
        // Pops back to the sports content entry and keeps it (inclusive false); if that route is
        // not on the back stack, nothing is popped.
        bottomBarController.onNavigateToRoot = { navController.popBackStack(Screen.Team1SportsContent.route, false) }
    }

    /**
     * Dispatches on command.route: Content and Team1SportsContent go through appNavigation, the
     * other listed routes just navigate to command.destination, and an unknown route only posts a
     * snackbar message.
     */
    fun navigationCommand(command: NavigationCommand, from: NavBackStackEntry) {
        when (command.route) {
            Screen.Content.route -> {
                appNavigation(command, from)
            }

            Screen.Player.route -> {
                playerNavigation(command, from)
            }

            Screen.Sheet.route -> {
                sheetNavigation(command, from)
            }

            Screen.EditNotifications.route -> {
                editNotificationNavigation(command, from)
            }

            Screen.EditNotificationsForSite.route -> {
                editNotificationForSiteNavigation(command, from)
            }

            Screen.About.route -> {
                simpleNavigation(command, from)
            }

            Screen.SelectLoginDomain.route -> simpleNavigation(command, from)
            Screen.EditFavorites.route -> simpleNavigation(command, from)
            Screen.Account.route -> simpleNavigation(command, from)
            Screen.Search.route -> simpleNavigation(command, from)

            Screen.Team1SportsContent.route -> {
                appNavigation(command, from)
            }
            else -> {
                snackbarManager.showMessage("Navigation command not recognized: route - ${command.route}")
            }
        }
    }

    private fun simpleNavigation(command: NavigationCommand, from: NavBackStackEntry) {
        // A command from an entry that is not resumed, such as one being left or covered, is
        // dropped, so a screen in transition cannot push a destination.
        if (from.lifecycleIsResumed()) {
            navController.navigate(command.destination)
        }
    }

    private fun editNotificationForSiteNavigation(command: NavigationCommand, from: NavBackStackEntry) {
        if (from.lifecycleIsResumed()) {
            navController.navigate(command.destination)
        }
    }

    private fun editNotificationNavigation(command: NavigationCommand, from: NavBackStackEntry) {
        if (from.lifecycleIsResumed()) {
            navController.navigate(command.destination)
        }
    }

    private fun sheetNavigation(command: NavigationCommand, from: NavBackStackEntry) {
        if (from.lifecycleIsResumed()) {
            navController.navigate(command.destination)
        }
    }

    private fun playerNavigation(command: NavigationCommand, from: NavBackStackEntry) {
        if (from.lifecycleIsResumed()) {
            navController.navigate(command.destination)
        }
    }

    private fun appNavigation(command: NavigationCommand, from: NavBackStackEntry) {
        if (from.lifecycleIsResumed()) {
            // Pops to the newest entry with this route and keeps it; if no such entry exists,
            // nothing is popped.
            navController.popBackStack(command.route, false)
            // The splash is left behind for good, so back from the first content leaves the app.
            navController.navigate(command.destination) {
                popUpTo(Screen.Splash.route) { inclusive = true }
            }
        }
    }

    /**
     * Returns true on the sports content route, or when the current entry's arguments hold
     * IS_ROOT_KEY as true; no entry or no arguments gives false.
     */
    fun isAtRootApp(): Boolean {
        if (navController.currentDestination?.route == Screen.Team1SportsContent.route) {
            return true
        }

        return navController.currentBackStackEntry?.arguments?.getBoolean(Screen.IS_ROOT_KEY, false) ?: false
    }

    /**
     * Either content route counts; any other destination, or none at all, gives false.
     */
    fun isAtContent(): Boolean {
        if (navController.currentDestination?.route == Screen.Content.route) {
            return true
        }

        if (navController.currentDestination?.route == Screen.Team1SportsContent.route) {
            return true
        }

        return false
    }
}

/**
 * Keyed on every input: a change in any one builds a new AppState, whose init launches another
 * snackbar collector in the given scope.
 */
@Composable
fun rememberAppState(
    state: ScaffoldState = rememberScaffoldState(),
    navController: NavHostController = rememberNavController(),
    snackBarManager: BlueFrameSnackBarManager = BlueFrameSnackBarManager,
    scope: CoroutineScope = rememberCoroutineScope(),
    scaffoldController: ScaffoldController = remember { ScaffoldController() }
) = remember(state, navController, snackBarManager, scope, scaffoldController) {
    // The scaffold controller serves as both the top app bar and the bottom bar controller.
    AppState(state, navController, snackBarManager, scaffoldController, scaffoldController, scope)
}

@Composable
@ReadOnlyComposable
private fun resources(): Resources {

    // This will cause re-composition on every configuration change.
    LocalConfiguration.current

    return LocalContext.current.resources
}

/**
 * Requires an exact match on RESUMED, so a STARTED entry, such as one under a dialog or in
 * transition, counts as not resumed.
 */
private fun NavBackStackEntry.lifecycleIsResumed() =
    this.lifecycle.currentState == Lifecycle.State.RESUMED
