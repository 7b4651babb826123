package com.brivaza.bfsdk.models.appconfig

import com.brivaza.bfsdk.models.api.VideoSourceSchedule
import kotlinx.serialization.Serializable

/**
 * The scheduled video sources a video source schedule row shows.
 */
@Serializable
class VideoSourceScheduleParams(
    val schedules: ArrayList<VideoSourceSchedule> = arrayListOf(),
)
