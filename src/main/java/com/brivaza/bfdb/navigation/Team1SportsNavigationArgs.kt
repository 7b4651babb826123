/*
 * Carries two required content id strings; neither has a default, so callers must give both.
 */
package com.brivaza.bfdb.navigation

data class Team1SportsNavigationArgs(
    val team1sportsContentId:String,
    val team1prepContentId:String
)
