/*
 * Keeps a favorite flag for each site id in a Compose state map, seeded as true for every id in
 * initialFavorites. A click flips that site's flag, reports the new value through onSaveFavorState
 * and stamps lastFavoritesUpdateTime so observers can react.
 */
package com.brivaza.bfcompose.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.viewModelScope
import com.brivaza.bfsdk.models.api.BFSite
import kotlinx.coroutines.launch
import java.util.Date

class FavoritesViewModelImpl(private val initialFavorites: ArrayList<Long>,
                             private val onSaveFavorState: (Long, Boolean) -> Unit = {_,_ -> }
        ) : FavoriteSitesViewModel() {

    override val favorites: SnapshotStateMap<Long, Boolean> = mutableStateMapOf( )
    override val lastFavoritesUpdateTime: MutableState<Long> = mutableStateOf(0L)

    override fun onFavorClicked(site: BFSite) {
        // A site missing from the map counts as not a favorite, so its first click stores true;
        // for example, with id 7 absent, one click gives true and a second gives false.
        val currentFavor = favorites[site.id] ?: false
        favorites[site.id] = !currentFavor
        val newFavorState = !currentFavor
        onSaveFavorState( site.id, newFavorState )
        // Wall-clock milliseconds; two clicks in the same millisecond write an equal value, which
        // this MutableState may not report as a change.
        lastFavoritesUpdateTime.value = Date().time
    }



    // Seeding runs as a coroutine on viewModelScope instead of directly in the constructor; an id
    // listed twice is simply set to true again.
    init {
        viewModelScope.launch {
            for (siteId in initialFavorites ) {
                favorites[siteId] = true
            }
        }
    }
}
