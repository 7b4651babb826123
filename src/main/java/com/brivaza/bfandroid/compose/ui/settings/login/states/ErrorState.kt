/*
 * Renders the error state by delegating entirely to LoggedOutState, so after an error the user
 * sees the same login button.
 */
package com.brivaza.bfandroid.compose.ui.settings.login.states

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.brivaza.bfcompose.working.LoginUiStateViewModel

@Composable
fun ErrorState(modifier: Modifier = Modifier, userLoginViewModel: LoginUiStateViewModel, domain: String) {
    LoggedOutState(modifier, userLoginViewModel, domain)
}
