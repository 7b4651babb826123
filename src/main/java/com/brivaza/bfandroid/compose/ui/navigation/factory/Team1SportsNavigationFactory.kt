/*
 * Builds the command that opens the root screen with both root config ids, each URI-encoded so
 * that it stays one route segment. Team1SportsContent later picks one of them from the selected
 * segment.
 */
package com.brivaza.bfandroid.compose.ui.navigation.factory

import android.net.Uri
import com.brivaza.bfandroid.compose.ui.navigation.Screen
import com.brivaza.bfdb.navigation.NavigationCommand
import com.brivaza.bfdb.navigation.Team1SportsNavigationArgs

/**
 * The root screen holding both root configs: College (team1sports) and High School (team1prep).
 */
class Team1SportsNavigationFactory {
    fun command(args: Team1SportsNavigationArgs): NavigationCommand =
        NavigationCommand(
            route = Screen.Team1SportsContent.route,
            destination = Screen.Team1SportsContent.createRoute(
                Uri.encode(args.team1sportsContentId),
                Uri.encode(args.team1prepContentId)
            )
        )
}
