/*
 * Lays out a track menu as rows: the menu options first, then the tracks, with the track rows
 * offset by the number of options. With options [Off, Auto] and three tracks, itemCount is 5 and
 * row 3 is tracks[1]. The tracks are read once, when the sheet is built. With a null view model,
 * the sheet has no tracks, presses only dismiss, and no row is checked.
 */
package com.brivaza.bfsdk.player.bottomsheets

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import com.brivaza.bfsdk.player.ui.viewmodel.PlayerTrackMenuOptions
import com.brivaza.bfsdk.player.ui.viewmodel.TrackSelectionViewModel

/**
 * A track menu: the menu options (Off shown as [title]) and then one row per track. A choice selects
 * through [viewModel], then [onDismiss] runs.
 */
class TrackSelectionBottomSheetViewModel(
    private val viewModel: TrackSelectionViewModel?,
    private val onDismiss: () -> Unit,
    options: PlayerTrackMenuOptions = PlayerTrackMenuOptions(listOf(PlayerTrackMenuOptions.Option.Off)),
    private val title: String = "Off",
) : PlayerOptionsBottomSheetViewModel {
    /**
     * Its order fixes the order of the leading rows.
     */
    private val menuOptions = options.options
    private val tracks = viewModel?.tracks.orEmpty()

    override val itemCount: Int
        get() = menuOptions.size + tracks.size

    /**
     * getOrNull gives null past the options, and that is the track branch.
     */
    override fun getTitle(index: Int): String = when (menuOptions.getOrNull(index)) {
        PlayerTrackMenuOptions.Option.Off -> title
        PlayerTrackMenuOptions.Option.Auto -> "Auto"
        null -> track(index).name
    }

    /**
     * The selection is made before dismissing, in every branch.
     */
    override fun getAction(index: Int): () -> Unit = {
        when (menuOptions.getOrNull(index)) {
            PlayerTrackMenuOptions.Option.Off -> viewModel?.selectOff()
            PlayerTrackMenuOptions.Option.Auto -> viewModel?.selectAuto()
            null -> viewModel?.select(track(index))
        }
        onDismiss()
    }

    override fun getIcon(index: Int): Any? = if (isChosen(index)) Icons.Filled.Check else null

    /**
     * Requires index to be at least menuOptions.size.
     */
    private fun track(index: Int) = tracks[index - menuOptions.size]

    // Without an override, Auto is the choice where it is offered; otherwise the selected track is.
    private fun isChosen(index: Int): Boolean {
        val viewModel = viewModel ?: return false
        return when (menuOptions.getOrNull(index)) {
            PlayerTrackMenuOptions.Option.Off -> viewModel.isOff
            // Example: with options [Off, Auto], no override, and track B selected by the player,
            // Auto is checked and B is not. After select(B) creates an override, B is checked
            // instead.
            PlayerTrackMenuOptions.Option.Auto -> !viewModel.isOff && !viewModel.hasOverride
            null -> !viewModel.isOff && track(index).isSelected &&
                (viewModel.hasOverride || PlayerTrackMenuOptions.Option.Auto !in menuOptions)
        }
    }
}
