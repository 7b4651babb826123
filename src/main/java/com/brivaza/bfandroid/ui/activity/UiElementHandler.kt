/*
 * Forwards each UI element string to the activity; attachPlayer hands it to the view model.
 */
package com.brivaza.bfandroid.ui.activity

internal class UiElementHandler(private val activity: ComposePlayerActivity) : Function1<String, Unit> {
    override fun invoke(element: String) {
        activity.onUIElementPressed(element)
    }

}
