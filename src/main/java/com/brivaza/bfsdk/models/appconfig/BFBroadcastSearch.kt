package com.brivaza.bfsdk.models.appconfig

import com.brivaza.bfsdk.models.general.BFSortableEnums
import com.brivaza.bfsdk.models.general.ViewerStatus
import kotlinx.serialization.Serializable

/**
 * Which broadcasts a broadcast row lists (empty id lists: all of the config's).
 */
@Serializable
class BFBroadcastSearch(
    var siteIds: ArrayList<Long> = arrayListOf(),
    var sectionIds: ArrayList<Long> = arrayListOf(),
    var playlistId: Long? = null,
    var title: String? = null,
    var viewerStatus: ViewerStatus? = null,
    var speakerId: ArrayList<Long> = arrayListOf(),
    var sortBy: BFSortableEnums.SortBy? = null,
    var sortDir: BFSortableEnums.SortDir? = null,
)
