/*
 * Shows an account screen for one domain whose content follows the login view model's uiState:
 * error, processing, logged-out or logged-in. When the screen enters composition, and again
 * whenever domain changes, the view model is asked to check the local login, and the resulting
 * uiState picks which state composable is drawn. Deleting the account removes the cached token
 * user for the domain and then starts the delete-account contract, whose callback asks for a
 * remote login check. A preview renders the screen with a mock view model built from
 * UserNotLoggedIn.
 */
package com.brivaza.bfandroid.compose.ui.settings.login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brivaza.bfandroid.compose.mocks.MockAuthentication
import com.brivaza.bfandroid.compose.ui.contracts.DeleteAccountContract
import com.brivaza.bfandroid.compose.ui.contracts.deleteAccountLauncher
import com.brivaza.bfandroid.compose.ui.settings.login.states.ErrorState
import com.brivaza.bfandroid.compose.ui.settings.login.states.LoggedInState
import com.brivaza.bfandroid.compose.ui.settings.login.states.LoggedOutState
import com.brivaza.bfandroid.compose.ui.settings.login.states.ProcessingState
import com.brivaza.bfcompose.working.LoginUiStateViewModel
import com.brivaza.bfcompose.working.team1SportsColors
import com.brivaza.bfsdk.BFCache
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.insets.systemBarsPadding

/**
 * Shared top-level modifier that sizes a button to full width and 50 dp tall.
 */
val buttonModifier = Modifier
    .fillMaxWidth()
    .height(50.dp)

@Composable
fun AccountLogin(
    modifier: Modifier,
    domain: String,
    userLoginViewModel: LoginUiStateViewModel,
) {
    val context = LocalContext.current

    // The lambda re-checks the login remotely for the same domain. It is handed to
    // deleteAccountLauncher, which decides when it runs.
    val launcher = deleteAccountLauncher {
        userLoginViewModel.checkRemoteLogin(context, domain)
    }

    // The local login is checked when the screen opens for a domain; checking on every
    // recomposition would write uiState each time and recompose without end.
    LaunchedEffect(domain) {
        userLoginViewModel.checkLocalLogin(context, domain)
    }

    Box(
        modifier = modifier.background(color = MaterialTheme.colors.background)
    ) {
        Box(
            modifier = Modifier
                .padding(horizontal = 20.dp)
        ) {
            // Copied into a local val so the UserLoggedIn branch can smart-cast it and read
            // uiState.user. A smart cast is not allowed on the view model's property itself.
            val uiState = userLoginViewModel.uiState

            // In the logged-in branch, onDeleteAccount removes the cached token user before
            // launching the delete flow. The local cache therefore no longer holds that login,
            // whatever the flow's result.
            when (uiState) {
                is LoginUiStateViewModel.UiState.Error -> ErrorState(
                    domain = domain,
                    userLoginViewModel = userLoginViewModel
                )

                is LoginUiStateViewModel.UiState.Processing -> ProcessingState(modifier = Modifier.height(70.dp))

                // Matched by equality rather than `is`, so this branch takes the single
                // UserNotLoggedIn object.
                LoginUiStateViewModel.UiState.UserNotLoggedIn -> LoggedOutState(
                    domain = domain,
                    userLoginViewModel = userLoginViewModel
                )

                is LoginUiStateViewModel.UiState.UserLoggedIn -> LoggedInState(
                    domain = domain,
                    user = uiState.user,
                    userLoginViewModel = userLoginViewModel,
                    onDeleteAccount = {
                        BFCache.removeLoggedInAppAuthTokenUser(context, domain)

                        launcher.launch(
                            DeleteAccountContract.DeleteAccountInput(
                                domain
                            )
                        )
                    },
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun AccountPreview() {
    // The mock is passed where a LoginUiStateViewModel is expected. The preview therefore starts
    // in the logged-out branch without any real login.
    val mockManager = MockAuthentication.MockUserManagementState(LoginUiStateViewModel.UiState.UserNotLoggedIn)

    ProvideWindowInsets {

        // team1SportsColors supplies MaterialTheme.colors, which sets the screen's background
        // colour.
        MaterialTheme(
                colors = team1SportsColors()

            ) {

            AccountLogin(
                domain = "video.example",
                modifier = Modifier
                    .systemBarsPadding()
                    .padding(top = 20.dp)
                    .fillMaxSize(),
                userLoginViewModel = mockManager
            )
        }
    }
}
