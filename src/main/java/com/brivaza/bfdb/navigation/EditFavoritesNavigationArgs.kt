/*
 * Pairs an appConfigId string with a Long segmentIndex, both required at construction.
 */
package com.brivaza.bfdb.navigation

data class EditFavoritesNavigationArgs(val appConfigId: String, val segmentIndex:Long)
