package com.brivaza.bfcompose.working

import android.content.Context

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

import com.brivaza.bfsdk.models.api.AppAuthTokenUser

/**
 * Base for login screens: subclasses drive uiState through the two login checks and logout, and
 * the UI only observes it.
 */
public abstract class LoginUiStateViewModel : ViewModel() {

    /**
     *
     * Represents different states for all User Login
     *
     */
    public sealed class UiState {

        // Processing to show progress while waiting for a call to finish
        public data class Processing(
            val message: String = "processing"
        ) : LoginUiStateViewModel.UiState()

        // Logged-in user, from the cache or returned by loginTokenUserAsync
        public data class UserLoggedIn(
            val user: AppAuthTokenUser
        ) : LoginUiStateViewModel.UiState()

        // No user is logged in; also set after a call to logout
        public object UserNotLoggedIn : LoginUiStateViewModel.UiState()

        // Error to display
        public data class Error(
            val code: Int,
            val message: String
        ) : LoginUiStateViewModel.UiState()
    }

    /**
     *
     * Our UI reads this state. Updates fields automatically.
     *
     */
    public var uiState: UiState by mutableStateOf(UiState.UserNotLoggedIn)
        /**
         * Only this class and subclasses may assign; each assignment is a snapshot write that
         * recomposes readers. Starts as UserNotLoggedIn.
         */
        protected set // Restrict the scope of the setter.

    abstract fun checkLocalLogin(
        context: Context,
        domain: String
    )

    abstract fun checkRemoteLogin(
        context: Context,
        domain: String
    )

    public abstract fun logout(context: Context, domain: String)
}
