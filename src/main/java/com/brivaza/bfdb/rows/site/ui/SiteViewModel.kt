/*
 * Declares what a site row needs beyond its paged items: reacting to a selection, switching the
 * search, and reloading the search that is shown.
 */
package com.brivaza.bfdb.rows.site.ui

import com.brivaza.bfdb.rows.RowItemProvider
import com.brivaza.bfdb.rows.site.SiteSearchParams
import com.brivaza.bfsdk.models.api.BFSite

/**
 * The view model of a site row: the sites matching a search, and what selecting one does.
 */
abstract class SiteViewModel : RowItemProvider<BFSite>() {

    abstract fun onSiteSelected(site: BFSite)

    /**
     * Shows the sites matching [params]; false when those are already shown.
     */
    abstract fun showSitesFrom(params: SiteSearchParams): Boolean

    abstract fun refresh()
}
