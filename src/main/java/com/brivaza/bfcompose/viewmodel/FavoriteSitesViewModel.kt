/*
 * Abstract contract for a favorites store: a site-id to flag map, a Compose-observable change
 * timestamp and a click handler.
 */
package com.brivaza.bfcompose.viewmodel

import androidx.compose.runtime.MutableState
import androidx.lifecycle.ViewModel
import com.brivaza.bfsdk.models.api.BFSite

abstract class FavoriteSitesViewModel : ViewModel() {

    abstract val lastFavoritesUpdateTime: MutableState<Long>
    abstract val favorites: Map<Long, Boolean>
    abstract fun onFavorClicked(site: BFSite)

}
