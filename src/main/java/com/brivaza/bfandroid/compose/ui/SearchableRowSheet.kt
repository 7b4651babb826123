/*
 * Shows a row sheet inside a search wrapper once the app config for the given id has loaded.
 * AppConfigFetcher supplies the config, and its domain is used to build a BFClient. RowSheet then
 * gets the row, the client, the repository and the navigation callback inside SearchableContent.
 * Both SearchableContent and RowSheet are handed the same search view model instance.
 */
package com.brivaza.bfandroid.compose.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry

import com.brivaza.bfandroid.compose.ui.search.SearchableContent
import com.brivaza.bfandroid.compose.ui.sheet.RowSheet
import com.brivaza.bfcompose.util.AppConfigFetcher
import com.brivaza.bfcompose.viewmodel.SearchBarViewModelImpl
import com.brivaza.bfdb.navigation.NavigationCommand
import com.brivaza.bfdb.repository.AppConfigRepository
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.models.appconfig.BFRow

import java.util.UUID

@Composable
fun SearchableRowSheet(
    modifier: Modifier = Modifier,
    onNavigationCommand: (NavigationCommand) -> Unit = {},
    row: BFRow,
    appConfigId: String,
    backStackEntry: NavBackStackEntry,
    repository: AppConfigRepository
) {
    // A random key gives each sheet its own search view model instance.
    val searchBarKey = remember { UUID.randomUUID().toString() }
    // The key is created inside remember, so it stays the same across recompositions; a new UUID
    // on each pass would make viewModel return a fresh instance and drop the search state.
    val searchBarViewModel = viewModel<SearchBarViewModelImpl>(key = searchBarKey)
    AppConfigFetcher(
        modifier = modifier,
        appConfigId = appConfigId,
        repository = repository
    ) { appConfig ->
        val context = LocalContext.current
        // With no remember keys, the client is built once from the first config's domain and is
        // not rebuilt if a later config carries a different domain.
        val api = remember { BFClient(appConfig.vCloud.domain, context) }

        SearchableContent(searchViewModel = searchBarViewModel) {
            RowSheet(
                row= row,
                appConfigId = appConfigId,
                backStackEntry = backStackEntry,
                api = api,
                onNavigationCommand = onNavigationCommand,
                searchViewModel = searchBarViewModel,
                repository = repository
            )
        }
    }
}
