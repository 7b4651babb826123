/*
 * Builds the command that opens the edit-favorites screen for a config id and segment index. The
 * id is URI-encoded so that it stays one route segment, while the index is a number and goes in as
 * it is.
 */
package com.brivaza.bfandroid.compose.ui.navigation.factory

import android.net.Uri
import com.brivaza.bfandroid.compose.ui.navigation.Screen
import com.brivaza.bfdb.navigation.EditFavoritesNavigationArgs
import com.brivaza.bfdb.navigation.NavigationCommand

class EditFavoritesNavigationFactory {
    fun command(args: EditFavoritesNavigationArgs): NavigationCommand =
        NavigationCommand(
            route = Screen.EditFavorites.route,
            destination = Screen.EditFavorites.createRoute(Uri.encode(args.appConfigId), args.segmentIndex)
        )
}
