/*
 * Declares a sponsors row. The implementation handles a click, and onNavigateToSponsor, which does
 * nothing until set, receives the sponsor's page.
 */
package com.brivaza.bfdb.rows.sponsors

import com.brivaza.bfdb.rows.RowItemProvider
import com.brivaza.bfsdk.models.appconfig.BFSponsor

/**
 * The view model of a sponsors row: its sponsors, and what a click on one does.
 */
abstract class SponsorsViewModel : RowItemProvider<BFSponsor>() {

    /**
     * Called with the web page of a clicked sponsor.
     */
    var onNavigateToSponsor: (String) -> Unit = { }

    abstract fun onSponsorClicked(sponsor: BFSponsor)
}
