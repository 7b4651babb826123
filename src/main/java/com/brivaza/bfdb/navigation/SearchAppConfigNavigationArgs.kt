/*
 * Wraps a single appConfigId string; data class equality compares only that value.
 */
package com.brivaza.bfdb.navigation

data class SearchAppConfigNavigationArgs(val appConfigId:String)
