/*
 * Turns one feature on or off from a single menu row. The sheet keeps its own copy of the flag,
 * starting from the constructor value, so the check icon reflects each press. The order on press
 * is: flip, report the new value, then dismiss.
 */
package com.brivaza.bfsdk.player.bottomsheets

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check

/**
 * One row that turns a feature on or off: pressing it flips [isOn], reports it through [onToggle],
 * then runs [onDismiss].
 */
class FeatureToggleBottomSheetViewModel(
    private val title: String,
    private var isOn: Boolean,
    private val onToggle: (Boolean) -> Unit,
    private val onDismiss: () -> Unit,
) : PlayerOptionsBottomSheetViewModel {
    /**
     * Always one row, so every method ignores index.
     */
    override val itemCount: Int = 1

    override fun getTitle(index: Int): String = title

    override fun getAction(index: Int): () -> Unit = {
        isOn = !isOn
        onToggle(isOn)
        onDismiss()
    }

    /**
     * The check is read after the flip, so it shows the new value.
     */
    override fun getIcon(index: Int): Any? = if (isOn) Icons.Filled.Check else null
}
