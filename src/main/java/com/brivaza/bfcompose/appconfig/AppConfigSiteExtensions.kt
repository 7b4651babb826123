/*
 * Indexes the config's site extensions by site id; a null list yields an empty map.
 */
package com.brivaza.bfcompose.appconfig

import com.brivaza.bfsdk.models.appconfig.BFAppConfig
import com.brivaza.bfsdk.models.appconfig.BFSiteExtension

fun BFAppConfig.mapOfSiteExtensions() : Map<Long,BFSiteExtension> {
    return siteExtensions?.map { Pair(it.siteId,it) }?.toMap() ?: emptyMap()
}
