/*
 * Shows the shared rounded login button in the theme's surface and onSurface colours, the same
 * styling as the log-out button.
 */
package com.brivaza.bfandroid.compose.ui.settings.login.buttons

import androidx.compose.foundation.clickable
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun LoginButton(modifier: Modifier = Modifier, onClick: () -> Unit = {}) {
    // Clickable is chained after the caller's modifier; without an onClick argument, taps run the
    // empty default.
    Button(
        modifier = modifier.clickable { onClick() },
        title = "Login",
        surfaceColor = MaterialTheme.colors.surface,
        titleColor = MaterialTheme.colors.onSurface
    )
}
