/*
 * Exposes the activity's picture-in-picture press handler as a no-argument callback.
 */
package com.brivaza.bfandroid.ui.activity

internal class PipAction(private val activity: ComposePlayerActivity) : Function0<Unit> {
    override fun invoke() = activity.onPiPPressed()

}
