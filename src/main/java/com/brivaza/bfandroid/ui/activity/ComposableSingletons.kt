package com.brivaza.bfandroid.ui.activity

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import com.brivaza.bfandroid.compose.ui.splash.AppSplash
import com.brivaza.bfandroid.compose.ui.topappbar.TopAppBarNavigation
import com.brivaza.bfcompose.working.team1SportsColors
import com.google.accompanist.insets.ProvideWindowInsets

// Static composable content shared by the splash screen and ComposePlayerActivity
internal object ComposableSingletons {
  internal val splash: @Composable () -> Unit = { AppSplash() }

  /**
   * Each splash lambda takes the one before as content, so splashScreen draws AppSplash inside
   * window insets and the team theme.
   */
  internal val themedSplash: @Composable () -> Unit = {
    MaterialTheme(colors = team1SportsColors(), content = splash)
  }

  internal val splashScreen: @Composable () -> Unit = {
    ProvideWindowInsets(content = themedSplash)
  }

  /**
   * A top bar with an empty title and a navigation control, which themedPlayerTopBar wraps in the
   * same theme.
   */
  internal val playerTopBar: @Composable () -> Unit = { TopAppBarNavigation(title = "", showBackButton = true) }

  internal val themedPlayerTopBar: @Composable () -> Unit = {
    MaterialTheme(colors = team1SportsColors(), content = playerTopBar)
  }
}
