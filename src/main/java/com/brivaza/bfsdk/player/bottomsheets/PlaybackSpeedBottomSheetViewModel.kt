/*
 * Offers six fixed playback speeds as menu rows. The check mark reads the player's current speed
 * through PlaybackSpeedViewModel and compares it to each row with exact float equality. A speed
 * that is not in the list, such as 1.1, checks no row.
 */
package com.brivaza.bfsdk.player.bottomsheets

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import com.brivaza.bfsdk.player.ui.viewmodel.PlaybackSpeedViewModel

/**
 * A row per playback speed; a choice sets the player's speed, then [onDismiss] runs.
 */
class PlaybackSpeedBottomSheetViewModel(
    private val viewModel: PlaybackSpeedViewModel,
    private val onDismiss: () -> Unit,
) : PlayerOptionsBottomSheetViewModel {
    /**
     * Each entry is a title paired with a speed, in display order. Valid indexes are 0 to 5; any
     * other index throws.
     */
    private val speeds = listOf("0.5x" to 0.5f, "0.75x" to 0.75f, "Normal" to 1f, "1.25x" to 1.25f, "1.5x" to 1.5f, "2x" to 2f)

    override val itemCount: Int
        get() = speeds.size

    override fun getTitle(index: Int): String = speeds[index].first

    /**
     * Sets the speed first, then dismisses.
     */
    override fun getAction(index: Int): () -> Unit = {
        viewModel.speed = speeds[index].second
        onDismiss()
    }

    override fun getIcon(index: Int): Any? = if (viewModel.speed == speeds[index].second) Icons.Filled.Check else null
}
