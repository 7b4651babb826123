/*
 * The base for toggling notifications per item. Subclasses implement itemClicked and record each
 * key's on or off state in enabledItems, which screens read for their check marks.
 */
package com.brivaza.bfandroid.compose.ui.editNotifications

import android.content.Context

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.ViewModel

/**
 * Base for screens that switch notifications on and off per item. enabledItems is snapshot state,
 * so check marks read from it recompose when an item is toggled.
 */
abstract class EditNotificationsViewModel<Item, Key> : ViewModel() {

    val enabledItems: SnapshotStateMap<Key, Boolean> = mutableStateMapOf()

    abstract fun itemClicked(item: Item, context: Context)
}
