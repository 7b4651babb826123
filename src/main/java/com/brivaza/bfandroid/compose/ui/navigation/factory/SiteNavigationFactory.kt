/*
 * Builds the content-screen command for a site's config id with the root flag always false. The
 * content screen therefore shows its normal top bar, not the root one, and the segment index
 * passes through.
 */
package com.brivaza.bfandroid.compose.ui.navigation.factory

import android.net.Uri
import com.brivaza.bfandroid.compose.ui.navigation.Screen
import com.brivaza.bfdb.navigation.NavigationCommand
import com.brivaza.bfdb.navigation.SiteNavigationArgs

/**
 * A site opens as the content of its app config id (the config configured for that site).
 */
class SiteNavigationFactory {
    fun command(args: SiteNavigationArgs): NavigationCommand =
        NavigationCommand(
            route = Screen.Content.route,
            destination = Screen.Content.createRoute(Uri.encode(args.appConfigId), false, args.segmentIndex)
        )
}
