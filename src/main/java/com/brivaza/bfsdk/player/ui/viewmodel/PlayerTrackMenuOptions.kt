/*
 * Holds the leading rows of a track menu. The list's order is the order the rows are shown in.
 */
package com.brivaza.bfsdk.player.ui.viewmodel

/**
 * The rows a track menu offers before the tracks themselves.
 */
class PlayerTrackMenuOptions(val options: List<Option>) {
    enum class Option {
        Off,
        Auto
    }
}
