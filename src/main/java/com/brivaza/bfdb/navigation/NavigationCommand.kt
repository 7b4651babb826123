package com.brivaza.bfdb.navigation

/**
 * One navigation step: [route] is the route pattern of the target screen (a Screen's route) and
 * [destination] the concrete route to navigate to, with its arguments filled in.
 */
data class NavigationCommand(
    val route: String,
    val destination: String
)
