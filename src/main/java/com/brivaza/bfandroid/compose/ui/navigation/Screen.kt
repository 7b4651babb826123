/*
 * Declares the app's navigation destinations as sealed objects, each holding a route template
 * whose braced placeholders name navigation arguments. Most objects also offer createRoute, which
 * builds a concrete route by inserting the given values in the same positions. The companion keys
 * hold the placeholder names used to read those arguments back, so a key's value must match the
 * placeholder spelling in the templates.
 */
package com.brivaza.bfandroid.compose.ui.navigation

// Navigation Constants
sealed class Screen(val route: String) {
    // Keys used for navigation arguments
    companion object {
        const val IS_ROOT_KEY = "is_root"
        const val VIEW_MODEL_ID_KEY = "viewModelId"
        const val ROW_KEY = "row"
        const val ITEM_PLURAL_KEY = "item_plural"
        /**
         * This has the same value as ROW_KEY, so it reads the {row} placeholder that
         * EditNotificationsForSite fills with the site.
         */
        const val SITE_ID_KEY = "row"
        const val URL_KEY = "url"
        const val ROOT_DOMAIN_ID_KEY = "root_domain"
        const val EDIT_FAVORITES_ID_KEY = "edit_favorites"
        const val EDIT_NOTIFICATIONS_ID_KEY = "edit_notifications"
        const val CONFIGURATION_KEY = "configuration"
        const val TEAM1SPORTS_ID_KEY = "team1sports_viewmodel_id"
        const val TEAM1PREP_ID_KEY = "team1prep_viewmodel_id"
        const val ABOUT_KEY = "about"
        const val SEGMENT_INDEX_KEY = "segment_index"
    }

    /**
     * Splash takes no arguments, so its route string is navigated to as is.
     */
    object Splash : Screen("splash")
    /**
     * The broadcastId placeholder has no matching key constant in the companion.
     */
    object Player : Screen("player/{broadcastId}") {
        // Helper function to create the route
        fun createRoute(broadcastId: Int) = "player/$broadcastId"
    }

    /**
     * For example, createRoute("abc", "3") gives "sheet/abc/3", filling viewModelId and row.
     */
    object Sheet : Screen("sheet/{viewModelId}/{row}") {
        fun createRoute(appConfigId: String, row: String) = "sheet/$appConfigId/$row"
    }

    object About : Screen("content/{viewModelId}/about/{about}") {
        fun createRoute(appConfigId: String, about: String) = "content/$appConfigId/about/$about"
    }
    object Account : Screen("content/{viewModelId}/account") {
        fun createRoute(appConfigId: String) = "content/$appConfigId/account"
    }

    /**
     * Here root_domain is a query argument rather than a path segment, and createRoute inserts
     * rootDomain as given.
     */
    object SelectLoginDomain : Screen("selectLoginDomain?root_domain={root_domain}") {
        fun createRoute(rootDomain: String) =
            "selectLoginDomain?root_domain=$rootDomain"
    }

    object EditNotifications : Screen("content/{viewModelId}/edit_notifications/{edit_notifications}") {
        fun createRoute(appConfigId: String, editNotification: String) =
            "content/$appConfigId/edit_notifications/$editNotification"
    }
    object EditFavorites : Screen("content/{viewModelId}/edit_favorites&segment_index={segment_index}") {
        fun createRoute(appConfigId: String, segmentIndex: Long) =
            "content/$appConfigId/edit_favorites&segment_index=$segmentIndex"
    }
    object EditNotificationsForSite :
        Screen("content/{viewModelId}/edit_notifications/{edit_notifications}/site/{row}") {
        /**
         * The site argument fills the {row} placeholder.
         */
        fun createRoute(
            appConfigId: String,
            editNotification: String,
            site: String
        ) = "content/$appConfigId/edit_notifications/$editNotification/site/$site"
    }
    object Search : Screen("content/{viewModelId}/search") {
        fun createRoute(appConfigId: String) = "content/$appConfigId/search"
    }
    /**
     * For example, createRoute("abc", true, 2) gives "content/abc?isRoot=true&segment_index=2".
     * The query name isRoot carries the argument named is_root.
     */
    object Content : Screen("content/{viewModelId}?isRoot={is_root}&segment_index={segment_index}") {
        fun createRoute(appConfigId: String, isRoot: Boolean, segmentIndex: Long) =
            "content/$appConfigId?isRoot=${isRoot}&segment_index=$segmentIndex"
    }

    /**
     * The query names here differ from the placeholder names, which match TEAM1SPORTS_ID_KEY and
     * TEAM1PREP_ID_KEY.
     */
    object Team1SportsContent :
        Screen("team1sports/?team1sportsContentId={team1sports_viewmodel_id}&team1prepsContentId={team1prep_viewmodel_id}") {
        fun createRoute(team1sportsContentId: String, team1prepsContentId: String) =
            "team1sports/" + "?team1sportsContentId=$team1sportsContentId" + "&team1prepsContentId=$team1prepsContentId"
    }
}
