/*
 * Builds the command that opens the notification checklist of one site. The config id, the
 * notifications entry and the site are each URI-encoded, the last two after serialising to JSON,
 * so that quotes, braces and slashes stay inside their route argument.
 */
package com.brivaza.bfandroid.compose.ui.navigation.factory

import android.net.Uri
import com.brivaza.bfandroid.compose.ui.navigation.Screen
import com.brivaza.bfdb.navigation.NavigationCommand
import com.brivaza.bfdb.navigation.SiteNavigationArgs
import com.brivaza.bfsdk.models.appconfig.BFEditNotifications
import com.brivaza.bfsdk.models.general.BFSerializable
import kotlinx.serialization.encodeToString

/**
 * The notification topics of one site. The notifications entry and the site travel in the route as
 * JSON.
 */
class EditSiteNotificationsNavigationFactory(private val editNotifications: BFEditNotifications) {
    /**
     * Every command this factory makes carries the notifications entry given at construction.
     */
    fun command(args: SiteNavigationArgs): NavigationCommand =
        NavigationCommand(
            route = Screen.EditNotificationsForSite.route,
            destination = Screen.EditNotificationsForSite.createRoute(
                Uri.encode(args.appConfigId),
                Uri.encode(BFSerializable.serializer.encodeToString(editNotifications)),
                Uri.encode(BFSerializable.serializer.encodeToString(args.site))
            )
        )
}
