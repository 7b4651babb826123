/*
 * The interface a bottom sheet uses to draw and run its rows, with index ranging from 0 until
 * itemCount.
 */
package com.brivaza.bfsdk.player.bottomsheets

/**
 * The rows of a player bottom sheet. A row's icon is non-null when its option is on.
 */
interface PlayerOptionsBottomSheetViewModel {
    val itemCount: Int

    fun getTitle(index: Int): String

    /**
     * Returns the work to run on press rather than running it.
     */
    fun getAction(index: Int): () -> Unit

    fun getIcon(index: Int): Any?
}
