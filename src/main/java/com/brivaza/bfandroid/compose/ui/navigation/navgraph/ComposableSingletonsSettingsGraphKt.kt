/*
 * Holds two composable lambdas: one builds a login-domain picker from a back stack entry's
 * arguments, and the other draws a fixed Account top bar with a back button.
 */
package com.brivaza.bfandroid.compose.ui.navigation.navgraph

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.brivaza.bfandroid.compose.ui.debug.SelectLoginDomain
import com.brivaza.bfandroid.compose.ui.navigation.Screen
import com.brivaza.bfandroid.compose.ui.scaffold.TopAppBarIdType
import com.brivaza.bfandroid.compose.ui.topappbar.TopAppBarNavigation
import com.brivaza.bfdb.navigation.NavigationCommand

object ComposableSingletonsSettingsGraphKt {
    internal var selectLoginDomainContent: @Composable (NavBackStackEntry, (NavigationCommand) -> Unit) -> Unit = @Composable { backstackEntry, onNavigationCommand ->
        val args = backstackEntry.arguments
        // If the arguments bundle is null or has no string under ROOT_DOMAIN_ID_KEY, nothing is
        // composed, so the screen stays blank instead of failing.
        if (args != null) {
            val rootDomain = args.getString(Screen.ROOT_DOMAIN_ID_KEY)
            if (rootDomain != null) {
                // The root domain from the arguments comes first, then two fixed hosts, and the
                // picker's navigation commands go straight to the caller's handler.
                SelectLoginDomain(
                    listOf(rootDomain, "staging.sportsapp.example", "dev.sportsapp.example"),
                    onNavigationCommand = onNavigationCommand
                )
            }
        }
    }
    internal var accountTopBar: @Composable (TopAppBarIdType) -> Unit = @Composable { it ->
        TopAppBarNavigation(title = "Account", showBackButton = true)
    }
}
