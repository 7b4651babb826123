/*
 * Declares what a segmented control needs: segment titles, the selected index as a stream, and a
 * way to select.
 */
package com.brivaza.bfcompose.segmentedcontrols

import androidx.lifecycle.ViewModel
import java.util.ArrayList
import kotlinx.coroutines.flow.Flow

abstract class SegmentedControlsViewModel: ViewModel() {
    abstract val currentSelection: Flow<Long>
    abstract fun select(index: Long)
    abstract val titles: ArrayList<String>
}
