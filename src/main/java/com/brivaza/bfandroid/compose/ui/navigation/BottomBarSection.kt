package com.brivaza.bfandroid.compose.ui.navigation

import androidx.annotation.DrawableRes
import com.brivaza.bfandroid.R

/**
 * Enum representing each Bottom Navigation section in order.
 *
 * @property title The display title of the section.
 * @property iconRes The drawable resource for the section's icon.
 * @property sizeModifier An optional size modifier for the icon.
 */
enum class BottomBarSection(
    val title: String,
    @DrawableRes val iconRes: Int,
    val sizeModifier: Float = 1f
) {
    /**
     * Declaration order is the order shown in the bottom bar.
     */
    Home(
        title = "Home",
        iconRes = R.drawable.home_tab_icon,
        sizeModifier = 1f
    ),
    Live(
        title = "Live",
        iconRes = R.drawable.ic_live_tab_icon,
        sizeModifier = 1f
    ),
    /**
     * This icon is drawn at twice the scale of the others.
     */
    Favorites(
        title = "Favorites",
        iconRes = R.drawable.favorite_tab_icon,
        sizeModifier = 2f
    ),
    Search(
        title = "Search",
        iconRes = R.drawable.ic_search_tab_icon,
        sizeModifier = 1f
    ),
    Settings(
        title = "Settings",
        iconRes = R.drawable.settings_tab_icon,
        sizeModifier = 1f
    );

    /**
     * Returns the navigation route for this section with the given depth.
     */
    fun route(depth: Int): String = when (this) {
        // The when has no else branch, so a new section will not compile without a route here.
        // Home at depth 2 gives "home/2".
        Home -> "home/$depth"
        Search -> "search/$depth"
        Live -> "live/$depth"
        Favorites -> "favorites/$depth"
        Settings -> "settings/$depth"
    }
}
