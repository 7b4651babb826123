/*
 * Shows the account section of settings for a signed-in user. The user's name and email sit at the
 * top with a log-out button under them, and a delete-account button sits at the bottom. Log-out
 * goes to the view model with the current Context and domain. Deleting is left to the caller's
 * callback.
 */
package com.brivaza.bfandroid.compose.ui.settings.login.states

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.brivaza.bfandroid.compose.ui.settings.login.buttonModifier
import com.brivaza.bfandroid.compose.ui.settings.login.buttons.DeleteAccountButton
import com.brivaza.bfandroid.compose.ui.settings.login.buttons.LogOutButton
import com.brivaza.bfcompose.styles.userEmailStyle
import com.brivaza.bfcompose.styles.userNameStyle
import com.brivaza.bfcompose.working.LoginUiStateViewModel
import com.brivaza.bfsdk.models.api.AppAuthTokenUser

@Composable
fun LoggedInState(
    modifier: Modifier = Modifier,
    onDeleteAccount: () -> Unit = {},
    user: AppAuthTokenUser,
    userLoginViewModel: LoginUiStateViewModel,
    domain: String,
) {

    // The Context is read here during composition, because the click lambda runs later, outside
    // composition, where LocalContext.current cannot be read.
    val context: Context = LocalContext.current

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopCenter
    ) {
        // toDp on an Int treats 24 as pixels, so the bottom padding depends on density: at density
        // 2.0, 24 px becomes 12 dp, doubled to 24 dp. SpaceBetween pins the inner column to the
        // top and the delete button to the bottom.
        Column(
            modifier = Modifier.padding(bottom = with(LocalDensity.current) { 24.toDp() * 2 }).fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween, horizontalAlignment = Alignment.Start
        ) {
            Column(
              verticalArrangement = Arrangement.Top,
              horizontalAlignment = Alignment.Start
            ) {
                // user info
                UserInfo(
                    Modifier.height(70.dp).fillMaxWidth(),
                    user = user
                )
                // logout button
                LogOutButton(buttonModifier) {
                    userLoginViewModel.logout(context, domain)
                }
            }
            // button for deleting an account
            DeleteAccount(buttonModifier, user, onDeleteAccount)
        }
    }
}

@Composable
private fun UserInfo(modifier: Modifier, user: AppAuthTokenUser) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null name or email shows as empty text, and the row keeps its fixed 70 dp height.
        Text(
            text = user.name ?: "",
            style = userNameStyle()
        )
        Text(
            text = user.email ?: "",
            style = userEmailStyle()
        )
    }
}

@Composable
private fun DeleteAccount(modifier: Modifier, user: AppAuthTokenUser, onClick: () -> Unit = {}) {
    // The click is only forwarded, so with the default empty onClick the button does nothing.
    DeleteAccountButton(modifier = modifier) {
        onClick()
    }
}
