package com.brivaza.bfdb.rows

import com.brivaza.bfsdk.models.api.BFSite

// Data passed when navigating to a site's content: the site and the content id of its config.
data class SiteAppNavigationData(
    val site: BFSite,
    val contentId: String
)
