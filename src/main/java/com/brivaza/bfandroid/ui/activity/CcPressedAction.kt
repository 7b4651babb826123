/*
 * Exposes the activity's closed-caption press handler as a no-argument callback.
 */
package com.brivaza.bfandroid.ui.activity

internal class CcPressedAction(private val activity: ComposePlayerActivity) : Function0<Unit> {
    override fun invoke() = activity.onCCPressed()
}
