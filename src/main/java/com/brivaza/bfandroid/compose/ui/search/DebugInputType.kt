/*
 * Lists five developer debug input kinds as plain enum constants.
 */
package com.brivaza.bfandroid.compose.ui.search

enum class DebugInputType {
  DEV_DEBUG_UI,
  DEV_CACHE_RESET,
  DEV_SUPPORT,
  DEV_ALLOW_CASTING,
  DEV_BFT_DEBUG
}
