/*
 * A debug screen that lists the given login domains as fixed-height rows. Tapping one sends the
 * account command for that domain through onNavigationCommand, whose default does nothing.
 */
package com.brivaza.bfandroid.compose.ui.debug

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brivaza.bfandroid.compose.ui.settings.accountNavigationCommand
import com.brivaza.bfcompose.list.ListRow
import com.brivaza.bfdb.navigation.NavigationCommand

/**
 * Debug: lists the login domains; choosing one opens the account screen for it.
 */
@Composable
fun SelectLoginDomain(
    domains: List<String>,
    modifier: Modifier = Modifier,
    onNavigationCommand: (NavigationCommand) -> Unit = {},
) {
    Column(modifier = modifier.background(MaterialTheme.colors.background)) {
        // One 50 dp row per domain, in list order; an empty list leaves only the background.
        domains.forEach { domain ->
            ListRow(modifier = Modifier.height(50.dp), title = domain, action = {
                onNavigationCommand(accountNavigationCommand(domain))
            })
        }
    }
}
