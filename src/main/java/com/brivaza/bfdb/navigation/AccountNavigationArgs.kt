/*
 * Immutable value holding one appConfigId string, compared by value as a data class.
 */
package com.brivaza.bfdb.navigation

data class AccountNavigationArgs(val appConfigId: String)
