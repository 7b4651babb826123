/*
 * Identifies top bar presenters; Navigation ids get a "navigation-" prefix in typeId.
 */
package com.brivaza.bfandroid.compose.ui.scaffold

sealed class TopAppBarIdType(val typeId: String) {
  data class Navigation(val id: String): TopAppBarIdType("navigation-$id")
  object Empty: TopAppBarIdType("Empty")
}
