/*
 * Keeps the selected segment index in a SavedStateHandle so that it survives process recreation.
 * select writes the index under a key built from id. currentSelection observes that same key as
 * LiveData turned into a Flow, so each write reaches its collectors. Factory builds instances for
 * ViewModelProvider.
 */
package com.brivaza.bfcompose.segmentedcontrols

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import java.util.ArrayList
import java.util.UUID
import kotlinx.coroutines.flow.Flow

class SegmentedControlsViewModelImpl(
    override val titles: ArrayList<String>,
    val savedStateHandle: SavedStateHandle,
    val id: UUID = defaultId
) : SegmentedControlsViewModel(){

    /**
     * With no initial value, the LiveData stays unset until select runs or a saved value is
     * restored, so the flow emits nothing before then.
     */
    override val currentSelection: Flow<Long> = savedStateHandle.getLiveData<Long>(createCurrentSelectionId(id)).asFlow()

    override fun select(index: Long) {
        savedStateHandle.set(createCurrentSelectionId(id), index)
    }

    companion object {
        /**
         * The same in every process, so after process recreation the default key still matches an
         * earlier saved entry.
         */
        val defaultId: UUID = UUID(0L, 0L)
        val LAST_SELECTED_SEGMENT_KEY = "last_selected_segment_key"
        var topOfTeam1SportsSegment: String? = null
        var topOfTeam1PrepSegment: String? = null
        /**
         * The key is the constant, an underscore and the string form of id, so instances with
         * different ids can share one handle without overwriting each other's selection.
         */
        fun createCurrentSelectionId(id: UUID = defaultId) = "${LAST_SELECTED_SEGMENT_KEY}_$id"
    }

    class Factory(
        val titles: ArrayList<String> = arrayListOf(),
        val savedStateHandle: SavedStateHandle,
        val id: UUID = defaultId
        ): ViewModelProvider.Factory {
        override fun <T: ViewModel> create(modelClass: Class<T>): T {
            // Any requested class that this implementation can be assigned to gets a new instance;
            // every other class falls through to the exception.
            if(modelClass.isAssignableFrom(SegmentedControlsViewModelImpl::class.java)) {
                return SegmentedControlsViewModelImpl(
                    titles,
                    savedStateHandle,
                    id
                ) as T
            }
            throw IllegalArgumentException("ViewModel Not Found")
        }
    }
}
