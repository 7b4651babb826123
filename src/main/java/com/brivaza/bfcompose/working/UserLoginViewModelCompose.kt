/*
 * Drives the login screen's uiState from a token user kept in BFCache and from BFClient calls.
 * Each action sets Processing first. It then sets a final state either directly or inside a
 * coroutine on viewModelScope. Factory builds the view model with its client.
 */
package com.brivaza.bfcompose.working

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.brivaza.bfsdk.BFCache
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.clientapi.interfaces.loginTokenUserAsync
import com.brivaza.bfsdk.clientapi.interfaces.logOutTokenUserAsync
import com.brivaza.bfsdk.clientapi.request.TokenUserLoginRequest
import com.brivaza.bfsdk.clientapi.request.TokenUserLogOutRequest
import com.brivaza.bfsdk.clientapi.response.APIError

import kotlinx.coroutines.launch

public class UserLoginViewModelCompose(
    val client: BFClient
) : LoginUiStateViewModel() {

    override fun logout(context: Context, domain: String) {
        uiState = UiState.Processing("Logging out")
        // The cache entry is removed before the remote call, so the device counts as logged out
        // whatever the server returns. With no user cached, it already is.
        val user = BFCache.fetchLoggedInAppAuthTokenUser(context, domain) ?: run {
            uiState = UiState.UserNotLoggedIn
            return
        }
        BFCache.removeLoggedInAppAuthTokenUser(context, domain)
        viewModelScope.launch {
            val request = TokenUserLogOutRequest(user.token)
            // Success and failure both end in UserNotLoggedIn, so the UI never shows a failed
            // server logout.
            runCatching {
                client.logOutTokenUserAsync(request, domain)
            }.onSuccess {
                uiState = UiState.UserNotLoggedIn
            }.onFailure {
                uiState = UiState.UserNotLoggedIn
            }
        }

    }

    override fun checkLocalLogin(
        context: Context,
        domain: String
    ) {
        uiState = UiState.Processing("Checking for login")
        // This check reads only the cache, so the result replaces Processing before the method
        // returns.
        val user = BFCache.fetchLoggedInAppAuthTokenUser(context, domain)
        uiState = when(user) {
            null -> UiState.UserNotLoggedIn
            else -> UiState.UserLoggedIn(user)
        }
    }

    override fun checkRemoteLogin(
        context: Context,
        domain: String
    ) {
        uiState = UiState.Processing("Checking for login")
        // The cached GUID is the only value the login request is built from.
        val guid = BFCache.getGUID(context)
        val loginRequest = TokenUserLoginRequest(guid)
        viewModelScope.launch {
            runCatching {
                 client.loginTokenUserAsync(loginRequest, domain)
            }.onSuccess {
                val user = it.user
                // A response without a user counts as logged out, not as an error.
                if (user != null) {
                    // Saving before the state change lets a later checkLocalLogin find this user.
                    BFCache.saveLoggedInAppAuthTokenUser(context, user, domain)
                    uiState = UiState.UserLoggedIn(user)
                } else {
                    uiState = UiState.UserNotLoggedIn
                }
            }.onFailure {
                // APIError keeps the server's code and message. Any other throwable gets code -1
                // and its localized message, or fixed text when that message is null.
                uiState = when(it) {
                    is APIError ->
                        UiState.Error(it.code, it.message)
                    else ->
                        UiState.Error(-1, it.localizedMessage ?: "Error Login")
                }
            }

        }

    }



    /**
     * The default factory needs a no-argument constructor, so this factory supplies the client.
     */
    class Factory(
        // Add client as a constructor argument.
        private val client: BFClient
    ) : ViewModelProvider.Factory {

        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Any requested class that is neither this class nor one of its supertypes is
            // rejected.
            if (!modelClass.isAssignableFrom(UserLoginViewModelCompose::class.java)) {
                throw IllegalArgumentException("ViewModel Not Found")
            }

            // The unchecked cast holds because the check above ensures T is a supertype of this
            // class.
            return UserLoginViewModelCompose(client) as T
        }
    }

}
