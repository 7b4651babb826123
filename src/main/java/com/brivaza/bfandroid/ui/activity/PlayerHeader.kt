/*
 * Gives the player screen one internal composable for its header, passing all drawing to one call.
 */
package com.brivaza.bfandroid.ui.activity

import androidx.compose.runtime.Composable

// The player screen's top bar: the themed navigation bar of ComposableSingletons
@Composable
internal fun PlayerHeader() {
  ComposableSingletons.themedPlayerTopBar()
}
