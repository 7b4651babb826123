package com.brivaza.bfdb.rows.videosourceschedule.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.brivaza.bfdb.rows.RowItemProvider
import com.brivaza.bfdb.rows.broadcast.ui.BroadcastViewModel
import com.brivaza.bfsdk.clientapi.response.APIError
import com.brivaza.bfsdk.models.api.BFBroadcast
import com.brivaza.bfsdk.models.api.VideoSourceSchedule
import com.brivaza.bfsdk.models.appconfig.VideoSourceScheduleParams

/**
 * The ViewModel used in a [VideoSourceScheduleRow]
 */
abstract class VideoSourceScheduleViewModel : RowItemProvider<VideoSourceSchedule>() {

    /**
     * Each of these is state the row observes, and implementations write into it.
     */
    abstract val broadcastState: MutableState<BroadcastViewModel.State?>
    abstract val fetchingScheduleErrorState: MutableState<APIError?>
    abstract val message: MutableState<String?>

    /**
     * Implementations reload the row's data.
     */
    abstract fun refresh()

    /**
     * Handles a click on the schedule with the given [scheduleId].
     */
    abstract fun onScheduleClicked(scheduleId: Long, context: Context)

    /**
     * ViewModel implementation code should call this function when a [BFBroadcast] is retrieved.
     */
    abstract fun onBroadcastFetched(
        broadcast: BFBroadcast,
        scheduleId: Long,
        context: Context,
    )

    /**
     * The Boolean result is left to implementations to decide from the given params.
     */
    abstract fun showSchedulesFrom(params: VideoSourceScheduleParams): Boolean
}
