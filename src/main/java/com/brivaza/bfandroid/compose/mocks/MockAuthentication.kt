/*
 * Fakes LoginUiStateViewModel for previews. The state is set once at construction, and both login
 * checks do nothing, so it never changes by itself. Only logout changes it, always to
 * UserNotLoggedIn.
 */
package com.brivaza.bfandroid.compose.mocks

import android.content.Context

import com.brivaza.bfcompose.working.LoginUiStateViewModel

/**
 * Login state for previews: it starts in the given state and reaches no server or cache.
 */
object MockAuthentication {

    class MockUserManagementState(initial: LoginUiStateViewModel.UiState) : LoginUiStateViewModel() {
        init {
            uiState = initial
        }

        override fun checkLocalLogin(context: Context, domain: String) {}

        override fun checkRemoteLogin(context: Context, domain: String) {}

        override fun logout(context: Context, domain: String) {
            uiState = UiState.UserNotLoggedIn
        }
    }
}
