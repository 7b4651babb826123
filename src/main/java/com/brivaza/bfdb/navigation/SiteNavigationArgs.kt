/*
 * Bundles a BFSite from the SDK models with an appConfigId and a Long segmentIndex.
 */
package com.brivaza.bfdb.navigation

import com.brivaza.bfsdk.models.api.BFSite

data class SiteNavigationArgs(val site: BFSite,
                              val appConfigId:String,
                              val segmentIndex:Long)
