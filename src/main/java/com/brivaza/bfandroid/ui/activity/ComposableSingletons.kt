package com.brivaza.bfandroid.ui.activity

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import com.brivaza.bfandroid.compose.ui.splash.AppSplash
import com.brivaza.bfandroid.compose.ui.topappbar.TopAppBarNavigation
import com.brivaza.bfcompose.working.team1SportsColors
import com.google.accompanist.insets.ProvideWindowInsets

// Static composable content shared by the splash screen and ComposePlayerActivity
internal object ComposableSingletons {
  internal val splashLambda1: @Composable () -> Unit = { AppSplash() }

  /**
   * Each splash lambda takes the one before as content, so splashLambda3 draws AppSplash inside
   * window insets and the team theme.
   */
  internal val splashLambda2: @Composable () -> Unit = {
    MaterialTheme(colors = team1SportsColors(), content = splashLambda1)
  }

  internal val splashLambda3: @Composable () -> Unit = {
    ProvideWindowInsets(content = splashLambda2)
  }

  /**
   * A top bar with an empty title and a navigation control, which playerLambda2 wraps in the same
   * theme.
   */
  internal val playerLambda1: @Composable () -> Unit = { TopAppBarNavigation(title = "", showBackButton = true) }

  internal val playerLambda2: @Composable () -> Unit = {
    MaterialTheme(colors = team1SportsColors(), content = playerLambda1)
  }
}
