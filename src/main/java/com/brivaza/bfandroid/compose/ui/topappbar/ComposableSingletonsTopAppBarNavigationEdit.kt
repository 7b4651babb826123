/*
 * Keeps the edit icon as one reusable composable lambda. It draws ic_edit_icon, labeled "Edit" for
 * accessibility, and tints it with the current theme's onBackground color.
 */
package com.brivaza.bfandroid.compose.ui.topappbar

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.brivaza.bfandroid.R

object ComposableSingletonsTopAppBarNavigationEditKt {
    internal val editIcon: @Composable () -> Unit = { Icon(
        painter = painterResource(id = R.drawable.ic_edit_icon),
        contentDescription = "Edit",
        tint = MaterialTheme.colors.onBackground
    ) }
}
