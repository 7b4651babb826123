/*
 * Reads, once at construction, the supported tracks of one type from the player's current tracks,
 * along with whether that type is off and whether an override applies to it. The three select
 * methods rebuild the player's track selection parameters from their current value, changing only
 * this type. The view model is not refreshed afterwards, so a menu reflects a new choice only when
 * it is built again.
 */
package com.brivaza.bfsdk.player.ui.viewmodel

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.ui.TrackNameProvider

/**
 * The player's playable tracks of one type (a C.TRACK_TYPE_*) as they are when this is made, and
 * the choices among them: off, automatic, or one track.
 */
class TrackSelectionViewModel(
    private val player: Player,
    private val trackType: Int,
    trackNameProvider: TrackNameProvider,
) {
    /**
     * Keeps the override that picks exactly this track within its group.
     */
    class Track(val name: String, val isSelected: Boolean, internal val override: TrackSelectionOverride)

    /**
     * Flattens matching groups in group order and skips unsupported tracks.
     */
    val tracks: List<Track> = player.currentTracks.groups.filter { it.type == trackType }.flatMap { group ->
        (0 until group.length).filter { group.isTrackSupported(it) }.map { index ->
            Track(
                trackNameProvider.getTrackName(group.getTrackFormat(index)),
                group.isTrackSelected(index),
                TrackSelectionOverride(group.mediaTrackGroup, index),
            )
        }
    }

    /**
     * True when the type is disabled or none of its listed tracks is selected. With no tracks at
     * all, this is true.
     */
    val isOff: Boolean =
        trackType in player.trackSelectionParameters.disabledTrackTypes || tracks.none { it.isSelected }

    /**
     * Counts any override of this type, even one for a track not listed.
     */
    val hasOverride: Boolean = player.trackSelectionParameters.overrides.values.any { it.type == trackType }

    fun selectOff() = update { setTrackTypeDisabled(trackType, true) }

    /**
     * Clearing the overrides lets the player's automatic selection choose again.
     */
    fun selectAuto() = update { setTrackTypeDisabled(trackType, false).clearOverridesOfType(trackType) }

    /**
     * Enabling the type is needed too, since selectOff leaves it disabled. setOverrideForType
     * replaces any existing override of this type.
     */
    fun select(track: Track) = update { setTrackTypeDisabled(trackType, false).setOverrideForType(track.override) }

    private fun update(change: TrackSelectionParameters.Builder.() -> TrackSelectionParameters.Builder) {
        // Starting from the player's current parameters keeps the settings of the other track
        // types.
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon().change().build()
    }
}
