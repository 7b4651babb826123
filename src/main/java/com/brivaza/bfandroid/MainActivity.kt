/*
 * Starts the app: the activity counts fresh launches for the rate-it prompt, then sets the Compose
 * root as its content. The root gets its app state, colour palette view model and config
 * repository, then wraps the navigation host in the theme, the insets provider and the scaffold.
 * The top bar container, the bottom bar and the host all take their controllers from the same
 * AppState. One repository, built from the service locator's client API, is passed to both
 * navigation graphs, so every screen in them reads configs through the same instance.
 */
package com.brivaza.bfandroid

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import com.brivaza.bfandroid.compose.ui.dock.AppState
import com.brivaza.bfandroid.compose.ui.dock.BlueFrameBottomBar
import com.brivaza.bfandroid.compose.ui.dock.BlueFrameScaffold
import com.brivaza.bfandroid.compose.ui.dock.rememberAppState
import com.brivaza.bfandroid.compose.ui.navigation.BottomBarSection
import com.brivaza.bfandroid.compose.ui.navigation.Screen
import com.brivaza.bfandroid.compose.ui.navigation.navgraph.contentGraph
import com.brivaza.bfandroid.compose.ui.navigation.navgraph.settingsGraph
import com.brivaza.bfandroid.compose.ui.topappbar.TopAppBarContainer
import com.brivaza.bfandroid.ui.fragment.RateItDialogFragment
import com.brivaza.bfcompose.color.BFColorPaletteViewModel
import com.brivaza.bfcompose.theme.BlueFrameAppTheme
import com.brivaza.bfdb.repository.AppConfigRepository
import com.brivaza.bfdb.repository.DefaultAppConfigRepository
import com.brivaza.bfdb.rows.broadcast.ServiceLocator
import com.google.accompanist.insets.ProvideWindowInsets

/**
 * The launcher: its content is the app root, which starts at the splash.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launch, not a re-creation of the activity, counts towards the rate-it prompt
        if (savedInstanceState == null) {
            // This runs before setContent. A rotation passes a non-null bundle, so one launch is
            // counted once, not once per re-creation.
            RateItDialogFragment.incrementAppReviewProcessCount(this, supportFragmentManager)
        }
        // setContent runs on every creation, including a re-creation. Anything that must survive
        // that is kept in view models inside the root.
        setContent {
            BlueFrameApp()
        }
    }
}

/**
 * The app root: the theme with the palette that the root config colours, the insets, the scaffold
 * with the top bar container above and the bottom bar below (AppState shows the snackbars), and
 * the navigation host of both graphs.
 */
@Composable
internal fun BlueFrameApp(appState: AppState = rememberAppState()) {
    // This is scoped to the activity's view model store, so the same palette instance outlives a
    // re-creation and is the one the theme reads.
    val colorPaletteViewModel: BFColorPaletteViewModel = viewModel()
    val context = LocalContext.current
    // Held by a view model, so the fetched configs outlive a re-creation of the activity
    val repository = viewModel {
        // The initializer runs only when no holder exists yet in the store. The service locator
        // and client are looked up once per activity scope, not on each recomposition.
        AppConfigRepositoryHolder(DefaultAppConfigRepository(ServiceLocator.instance(context).getClientApi()))
    }.repository
    BlueFrameAppTheme(colorPaletteViewModel = colorPaletteViewModel) {
        ProvideWindowInsets {
            BlueFrameScaffold(
                scaffoldState = appState.scaffoldState,
                topBar = { TopAppBarContainer(appState.topAppBarController) },
                bottomBar = {
                    BlueFrameBottomBar(
                        sections = BottomBarSection.values().toList(),
                        bottomBarController = appState.bottomBarController
                    )
                }
            ) { padding ->
                NavHost(
                    navController = appState.navController,
                    startDestination = Screen.Splash.route,
                    modifier = Modifier.padding(padding)
                ) {
                    // Both graphs get the same AppState, so navigation from either moves the one
                    // navController. They also get the same repository instance.
                    contentGraph(appState, repository)
                    settingsGraph(appState, repository)
                }
            }
        }
    }
}

/**
 * The app's one config repository.
 */
private class AppConfigRepositoryHolder(val repository: AppConfigRepository) : ViewModel()
