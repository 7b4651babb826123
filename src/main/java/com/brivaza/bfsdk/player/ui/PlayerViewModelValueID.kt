/*
 * Names the UI values a PlayerUIViewModel stores, using each entry's ordinal as the map key.
 * Reordering the entries changes those keys.
 */
package com.brivaza.bfsdk.player.ui

/**
 * The values a PlayerUIViewModel holds, posted by ordinal.
 */
enum class PlayerViewModelValueID {
    IsInFullScreen,
    HasEscapeButton,
    HasCasting,
    IsUIVisible,
    HasClosedCaptions,
    IsPosterVisible
}
