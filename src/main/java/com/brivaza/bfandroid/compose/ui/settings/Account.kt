/*
 * Builds the navigation command that opens the account screen, and the screen itself. The screen
 * creates a client for the login domain and a per-domain login model, then hands both to
 * AccountLogin.
 */
package com.brivaza.bfandroid.compose.ui.settings

import android.net.Uri

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel

import com.brivaza.bfandroid.compose.ui.navigation.Screen
import com.brivaza.bfandroid.compose.ui.settings.login.AccountLogin
import com.brivaza.bfcompose.working.UserLoginViewModelCompose
import com.brivaza.bfdb.navigation.NavigationCommand
import com.brivaza.bfsdk.clientapi.BFClient

/**
 * Opens the account screen for a login domain: the Account route carries the domain.
 */
fun accountNavigationCommand(domain: String): NavigationCommand =
    NavigationCommand(
        route = Screen.Account.route,
        destination = Screen.Account.createRoute(Uri.encode(domain))
    )

/**
 * Login, logout and account deletion for [domain].
 */
@Composable
fun Account(
    modifier: Modifier = Modifier,
    domain: String,
) {
    // The context is needed to build the client for this domain.
    val context = LocalContext.current
    // Rebuilt only when the domain changes, so recomposition does not create a new client.
    val client = remember(domain) { BFClient(domain, context) }
    // The key includes the domain, so each login domain gets its own model in the same owner. The
    // factory, and so the client, is used only when that model is first created.
    val userLoginViewModel: UserLoginViewModelCompose = viewModel(
        key = "account-$domain",
        factory = UserLoginViewModelCompose.Factory(client)
    )
    // Login, logout and deletion are all handled by AccountLogin through this model.
    AccountLogin(
        modifier = modifier,
        domain = domain,
        userLoginViewModel = userLoginViewModel
    )
}
