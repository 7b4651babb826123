/*
 * Contract for driving a bottom bar. Visibility and the current section are MutableState, so
 * Compose readers recompose when they change.
 */
package com.brivaza.bfandroid.compose.ui.dock

import androidx.compose.runtime.MutableState
import com.brivaza.bfandroid.compose.ui.navigation.BottomBarSection

interface BottomBarController {
    fun showBottomBar()
    fun hideBottomBar()
    fun select(section: BottomBarSection)

    var onNavigateToRoot: () -> Unit

    val isBottomBarVisible: MutableState<Boolean>
    val currentBottomBarSection: MutableState<BottomBarSection>
}
