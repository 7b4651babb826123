/*
 * Shows a login button that launches an activity through UserLoggedInResultContract with the
 * domain as input. When the activity returns true, the view model is asked to check the remote
 * login for that domain.
 */
package com.brivaza.bfandroid.compose.ui.settings.login.states

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import com.brivaza.bfandroid.compose.ui.contracts.UserLoggedInResultContract
import com.brivaza.bfandroid.compose.ui.settings.login.buttonModifier
import com.brivaza.bfandroid.compose.ui.settings.login.buttons.LoginButton
import com.brivaza.bfcompose.working.LoginUiStateViewModel

@Composable
fun LoggedOutState(modifier: Modifier = Modifier, userLoginViewModel: LoginUiStateViewModel, domain: String) {
    val context = LocalContext.current
    // rememberLauncherForActivityResult keeps the same launcher and callback across
    // recompositions, so a result still reaches this code.
    val launcher =
        rememberLauncherForActivityResult(contract = UserLoggedInResultContract()) {
            // A false result triggers no check and leaves the view model untouched.
            if (it) {
                userLoginViewModel.checkRemoteLogin(context, domain)
            }
        }

    Box(modifier = modifier, contentAlignment = Alignment.TopCenter) {
        // The shared buttonModifier styles the button, while the caller's modifier applies only to
        // the surrounding Box.
        LoginButton(buttonModifier, onClick = {
            launcher.launch(domain)
        })
    }
}
