/*
 * Shows the shared rounded button in the theme's error and onError colours with a fixed delete
 * title.
 */
package com.brivaza.bfandroid.compose.ui.settings.login.buttons

import androidx.compose.foundation.clickable
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun DeleteAccountButton(modifier: Modifier = Modifier, onClick: () -> Unit = {}) {
    // Clickable is chained after the caller's modifier; the default no-op onClick makes taps do
    // nothing.
    Button(
        modifier = modifier.clickable { onClick() },
        title = "Delete Account",
        surfaceColor = MaterialTheme.colors.error,
        titleColor = MaterialTheme.colors.onError
    )

}
