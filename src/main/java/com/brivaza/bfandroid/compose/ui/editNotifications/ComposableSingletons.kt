/*
 * Holds a shared top-bar lambda for the notifications screen. It ignores its TopAppBarIdType
 * argument and shows the fixed title with a back button.
 */
package com.brivaza.bfandroid.compose.ui.editNotifications

import androidx.compose.runtime.Composable
import com.brivaza.bfandroid.compose.ui.scaffold.TopAppBarIdType
import com.brivaza.bfandroid.compose.ui.topappbar.TopAppBarNavigation

object ComposableSingletons {

    internal val notificationsTopBar: @Composable (TopAppBarIdType) -> Unit = {
        TopAppBarNavigation(title = "Notifications", showBackButton = true)
    }

}
