package com.brivaza.bfandroid.compose.ui.dock

import android.content.res.Resources
import androidx.compose.material.rememberScaffoldState
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.brivaza.bfandroid.compose.ui.BlueFrameSnackBarManager
import com.brivaza.bfandroid.compose.ui.scaffold.ScaffoldController
import kotlinx.coroutines.CoroutineScope

/**
 * Keyed on every argument, so passing a different instance of any of them builds a new AppState.
 */
@Composable
fun rememberAppState(
    state: ScaffoldState = rememberScaffoldState(),
    navController: NavHostController = rememberNavController(),
    snackBarManager: BlueFrameSnackBarManager = BlueFrameSnackBarManager,
    scope: CoroutineScope = rememberCoroutineScope(),
    scaffoldController: ScaffoldController = ScaffoldController()
) = remember(state, navController, snackBarManager, scope, scaffoldController) {
    // The scaffold controller serves as both the top app bar and the bottom bar controller.
    AppState(state, navController, snackBarManager, scaffoldController, scaffoldController, scope)
}

/**
 * Only reads composition locals and emits no UI, so it can be marked ReadOnlyComposable.
 */
@Composable
@ReadOnlyComposable
private fun resources(): Resources {

    // This will cause re-composition on every configuration change.
    LocalConfiguration.current

    return LocalContext.current.resources
}

/**
 * True only in RESUMED; an entry that is STARTED or CREATED reports false.
 */
private fun NavBackStackEntry.lifecycleIsResumed() =
    this.lifecycle.currentState == Lifecycle.State.RESUMED
