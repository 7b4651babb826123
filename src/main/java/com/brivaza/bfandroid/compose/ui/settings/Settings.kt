/*
 * Draws the settings list once AppConfigFetcher has loaded the app config. The entries come from
 * the first Settings row in the config, and each opens its screen by passing a NavigationCommand
 * to the caller. The notifications and about entries serialize their model to JSON and URI-encode
 * it into the route, where the settings graph decodes it back. Config links follow the entries and
 * open their URL directly.
 */
package com.brivaza.bfandroid.compose.ui.settings

import android.net.Uri

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.brivaza.bfandroid.compose.ui.content.openUrl
import com.brivaza.bfandroid.compose.ui.navigation.Screen
import com.brivaza.bfcompose.list.ListRow
import com.brivaza.bfcompose.util.AppConfigFetcher
import com.brivaza.bfdb.navigation.NavigationCommand
import com.brivaza.bfdb.repository.AppConfigRepository
import com.brivaza.bfsdk.models.appconfig.BFAppConfig
import com.brivaza.bfsdk.models.appconfig.BFRow
import com.brivaza.bfsdk.models.general.BFSerializable

import kotlinx.serialization.encodeToString

/**
 * One shared height for every entry and link row.
 */
private val settingsRowModifier = Modifier.height(50.dp)

/**
 * The entries of the config's settings row (account, notifications, about) and its links. An entry
 * opens its screen through [onNavigationCommand]; a link opens its URL.
 */
@Composable
fun Settings(
    modifier: Modifier = Modifier,
    appConfigId: String,
    repository: AppConfigRepository,
    onNavigationCommand: (NavigationCommand) -> Unit = {},
) {
    // Nothing is drawn until the config with this id has been loaded.
    AppConfigFetcher(
        modifier = modifier,
        appConfigId = appConfigId,
        repository = repository
    ) { appConfig ->
        SettingsList(
            appConfig = appConfig,
            appConfigId = appConfigId,
            onNavigationCommand = onNavigationCommand
        )
    }
}

/**
 * Builds the list from an already loaded config. The config id is only carried along so the
 * notifications and about routes can refer to it.
 */
@Composable
internal fun SettingsList(
    appConfig: BFAppConfig,
    appConfigId: String,
    onNavigationCommand: (NavigationCommand) -> Unit,
) {
    val context = LocalContext.current
    // Layout rows are searched before More tab rows, and the first Settings row wins. With no such
    // row, settings is null: no entries are shown, but the links still are.
    val settings = (appConfig.layout.rows + appConfig.moreTab.rows)
        .firstOrNull { it.type == BFRow.Type.Settings }
        ?.settingsParams

    // No scrolling of its own: the list also shows as a row inside scrolling content.
    Column(modifier = Modifier.background(MaterialTheme.colors.background)) {
        // The account entry opens the account screen for the config's own domain.
        settings?.userManagement?.let { userManagement ->
            ListRow(modifier = settingsRowModifier, title = userManagement.title, action = {
                onNavigationCommand(accountNavigationCommand(appConfig.vCloud.domain))
            })
        }
        // The whole notifications model goes into the route, so the target screen needs no lookup
        // to get it.
        settings?.editNotifications?.let { editNotifications ->
            ListRow(modifier = settingsRowModifier, title = editNotifications.title, action = {
                onNavigationCommand(
                    NavigationCommand(
                        route = Screen.EditNotifications.route,
                        destination = Screen.EditNotifications.createRoute(
                            Uri.encode(appConfigId),
                            Uri.encode(BFSerializable.serializer.encodeToString(editNotifications))
                        )
                    )
                )
            })
        }
        // The about model travels in its route the same way.
        settings?.about?.let { about ->
            ListRow(modifier = settingsRowModifier, title = about.title, action = {
                onNavigationCommand(
                    NavigationCommand(
                        route = Screen.About.route,
                        destination = Screen.About.createRoute(
                            Uri.encode(appConfigId),
                            Uri.encode(BFSerializable.serializer.encodeToString(about))
                        )
                    )
                )
            })
        }
        // A link with a null URL still shows its row, but tapping it does nothing.
        appConfig.links.forEach { link ->
            ListRow(modifier = settingsRowModifier, title = link.title, action = {
                link.url?.let { openUrl(context, it.toString()) }
            })
        }
    }
}
