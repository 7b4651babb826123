/*
 * Shows the shared rounded button titled for logging out, in the theme's surface and onSurface
 * colours.
 */
package com.brivaza.bfandroid.compose.ui.settings.login.buttons

import androidx.compose.foundation.clickable
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun LogOutButton(modifier: Modifier = Modifier, onClick: () -> Unit = {}) {
    // Clickable is chained after the caller's modifier, so taps reach onClick, which does nothing
    // by default.
    Button(
        modifier = modifier.clickable { onClick() },
        title = "Log out",
        surfaceColor = MaterialTheme.colors.surface,
        titleColor = MaterialTheme.colors.onSurface
    )
}
