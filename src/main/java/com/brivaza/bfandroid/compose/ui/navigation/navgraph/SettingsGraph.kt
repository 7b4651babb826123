/*
 * Registers the destinations opened from the settings list, each reading its inputs from its back
 * stack entry's arguments. The About, EditNotifications and EditNotificationsForSite routes carry
 * a whole model as JSON, which is decoded once per entry with BFSerializable.serializer. The two
 * notification screens also carry an app config id under VIEW_MODEL_ID_KEY and wait for
 * AppConfigFetcher to load that config before drawing. Every screen except EditNotifications sets
 * its top bar through ShowNavigationBar with topBarNavigationHeight.
 */
package com.brivaza.bfandroid.compose.ui.navigation.navgraph

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.brivaza.bfandroid.compose.ui.dock.AppState
import com.brivaza.bfandroid.compose.ui.editNotifications.EditNotificationsForSite
import com.brivaza.bfandroid.compose.ui.editNotifications.SelectSiteForNotifications
import com.brivaza.bfandroid.compose.ui.navigation.Screen
import com.brivaza.bfandroid.compose.ui.settings.About
import com.brivaza.bfandroid.compose.ui.settings.Account
import com.brivaza.bfandroid.compose.ui.topappbar.TopAppBarNavigation
import com.brivaza.bfandroid.compose.ui.topappbar.topBarNavigationHeight
import com.brivaza.bfcompose.util.AppConfigFetcher
import com.brivaza.bfcompose.viewmodel.SearchBarViewModelImpl
import com.brivaza.bfdb.repository.AppConfigRepository
import com.brivaza.bfsdk.models.api.BFSite
import com.brivaza.bfsdk.models.appconfig.BFAbout
import com.brivaza.bfsdk.models.appconfig.BFEditNotifications
import com.brivaza.bfsdk.models.general.BFSerializable
import kotlinx.serialization.decodeFromString

/**
 * The screens behind the settings entries: the account, the about page, the notifications (pick a
 * site, then its topics) and the login domains.
 */
fun NavGraphBuilder.settingsGraph(appState: AppState, repository: AppConfigRepository) {

    // The Account route carries the login domain in its id slot
    composable(Screen.Account.route) { entry ->
        val domain = entry.arguments?.getString(Screen.VIEW_MODEL_ID_KEY) ?: ""
        // The account screen uses a fixed top bar, unlike the other screens, which build theirs
        // from their decoded model.
        ShowNavigationBar(appState, entry, topBarNavigationHeight, ComposableSingletonsSettingsGraphKt.accountTopBar)
        Account(modifier = Modifier.fillMaxSize(), domain = domain)
    }

    composable(Screen.About.route) { entry ->
        val about = remember(entry) {
            // Keyed on the entry, so the JSON is decoded once per back stack entry and not on
            // every recomposition. A missing argument decodes from an empty JSON object instead.
            BFSerializable.serializer.decodeFromString<BFAbout>(entry.arguments?.getString(Screen.ABOUT_KEY) ?: "{}")
        }
        // The title comes from the decoded model, so it matches the about entry the user tapped in
        // the settings list.
        ShowNavigationBar(appState, entry, topBarNavigationHeight) {
            TopAppBarNavigation(title = about.title, showBackButton = true)
        }
        About(modifier = Modifier.fillMaxSize(), about = about)
    }

    composable(Screen.EditNotifications.route) { entry ->
        val appConfigId = entry.arguments?.getString(Screen.VIEW_MODEL_ID_KEY) ?: ""
        val editNotifications = remember(entry) {
            BFSerializable.serializer.decodeFromString<BFEditNotifications>(
                entry.arguments?.getString(Screen.EDIT_NOTIFICATIONS_ID_KEY) ?: "{}"
            )
        }
        // Inside a navigation destination, viewModel() is scoped to this back stack entry. The
        // fixed key therefore gives one search model per entry, and it survives recomposition and
        // configuration changes.
        val searchViewModel: SearchBarViewModelImpl = viewModel(key = "edit-notifications-search")
        // SelectSiteForNotifications shows its own top bar
        AppConfigFetcher(
            modifier = Modifier.fillMaxSize(),
            appConfigId = appConfigId,
            repository = repository
        ) { appConfig ->
            SelectSiteForNotifications(
                modifier = Modifier.fillMaxSize(),
                model = searchViewModel,
                topAppBarController = appState.topAppBarController,
                backStackEntry = entry,
                appConfig = appConfig,
                appConfigRepository = repository,
                appState = appState,
                editNotifications = editNotifications
            )
        }
    }

    // Opened for a single site: the site itself is carried as JSON under SITE_ID_KEY, next to the
    // config id.
    composable(Screen.EditNotificationsForSite.route) { entry ->
        val appConfigId = entry.arguments?.getString(Screen.VIEW_MODEL_ID_KEY) ?: ""
        val site = remember(entry) {
            // Decoded once per entry, like the about model. The decoded site's title also titles
            // the top bar below.
            BFSerializable.serializer.decodeFromString<BFSite>(entry.arguments?.getString(Screen.SITE_ID_KEY) ?: "{}")
        }
        ShowNavigationBar(appState, entry, topBarNavigationHeight) {
            TopAppBarNavigation(title = site.title, showBackButton = true)
        }
        AppConfigFetcher(
            modifier = Modifier.fillMaxSize(),
            appConfigId = appConfigId,
            repository = repository
        ) { appConfig ->
            EditNotificationsForSite(modifier = Modifier.fillMaxSize(), appConfig = appConfig, site = site)
        }
    }

    // The root domain argument is a nullable string, so this route can be opened with or without
    // it.
    composable(
        Screen.SelectLoginDomain.route,
        arguments = listOf(navArgument(Screen.ROOT_DOMAIN_ID_KEY) { type = NavType.StringType; nullable = true })
    ) { entry ->
        ShowNavigationBar(appState, entry, topBarNavigationHeight) {
            TopAppBarNavigation(title = "Login Domain", showBackButton = true)
        }
        // Navigation requests from the login-domain content go to appState together with this
        // entry.
        ComposableSingletonsSettingsGraphKt.selectLoginDomainContent(entry) { appState.navigationCommand(it, entry) }
    }
}
