/*
 * Holds appConfigId and segmentIndex; isRoot falls back to false when a caller omits it.
 */
package com.brivaza.bfdb.navigation

data class HomeNavigationArgs(
    val appConfigId: String,
    val segmentIndex:Long,
    val isRoot: Boolean = false
)
