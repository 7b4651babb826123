/*
 * Keeps Compose state for a scaffold's top and bottom bars in one object that implements both
 * controllers. showTopBarContent sets visibility, height and content for a presenter id, and
 * hideTopBar clears that id. Selecting Home again while Home is current also calls
 * onNavigateToRoot.
 */
package com.brivaza.bfandroid.compose.ui.scaffold

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.brivaza.bfandroid.compose.ui.dock.BottomBarController
import com.brivaza.bfandroid.compose.ui.navigation.BottomBarSection
import com.brivaza.bfandroid.compose.ui.search.TopAppBarController

class ScaffoldController:
  TopAppBarController,
  BottomBarController {
  // TopAppBarController
  override val isTopBarVisible: MutableState<Boolean> = mutableStateOf(false)

  override val topBarHeight: MutableState<Dp> = mutableStateOf(40.dp)

  override var topBarContent: @Composable (TopAppBarIdType) -> Unit = {}
    private set

  override var onNavigateToRoot: () -> Unit = {}

  override fun showTopBarContent(
    presenterId: TopAppBarIdType,
    topBarHeight: Dp,
    content: @Composable (TopAppBarIdType) -> Unit
  ) {
    // A repeat call from the presenter already shown returns here, so any new height or content it
    // passes is dropped until hideTopBar resets the id.
    if (presenterId == currentPresenterId.value) {
      return
    }

    currentPresenterId.value = presenterId
    isTopBarVisible.value = true
    this.topBarHeight.value = topBarHeight
    topBarContent = content
  }

  override fun hideTopBar() {
    isTopBarVisible.value = false
    currentPresenterId.value = null
  }

  // BottomBarController
  override val isBottomBarVisible: MutableState<Boolean> = mutableStateOf(true)

  override val currentBottomBarSection: MutableState<BottomBarSection> = mutableStateOf(BottomBarSection.Home)

  override fun select(section: BottomBarSection) {
    // True only when Home is reselected while Home is current; switching to Home from another
    // section just updates the state.
    if (currentBottomBarSection.value == BottomBarSection.Home &&
      currentBottomBarSection.value == section ) {
      onNavigateToRoot()
    }
    currentBottomBarSection.value = section
  }

  override fun showBottomBar() {
    isBottomBarVisible.value = true
  }

  override fun hideBottomBar() {
    isBottomBarVisible.value = false
  }

  /**
   * Null means no presenter currently owns the top bar.
   */
  override var currentPresenterId: MutableState<TopAppBarIdType?> = mutableStateOf(null)

}
