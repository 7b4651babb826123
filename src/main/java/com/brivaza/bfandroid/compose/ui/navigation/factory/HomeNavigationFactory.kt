/*
 * Builds the command that opens a config's content screen. It carries the root flag and segment
 * index as given and URI-encodes the id so that it stays one route segment.
 */
package com.brivaza.bfandroid.compose.ui.navigation.factory

import android.net.Uri
import com.brivaza.bfandroid.compose.ui.navigation.Screen
import com.brivaza.bfdb.navigation.HomeNavigationArgs
import com.brivaza.bfdb.navigation.NavigationCommand

/**
 * Home is the content of an app config, opened as a root when [HomeNavigationArgs.isRoot] is set.
 */
class HomeNavigationFactory {
    fun command(args: HomeNavigationArgs): NavigationCommand =
        NavigationCommand(
            route = Screen.Content.route,
            destination = Screen.Content.createRoute(Uri.encode(args.appConfigId), args.isRoot, args.segmentIndex)
        )
}
