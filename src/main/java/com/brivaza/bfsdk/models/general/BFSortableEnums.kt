/*
 * The enum names themselves become the sortBy and sortDir parameter values, for example date and
 * desc.
 */
package com.brivaza.bfsdk.models.general

import kotlinx.serialization.Serializable

/**
 * Sort keys and directions of the list requests; they go to the server by name.
 */
class BFSortableEnums {
    @Serializable
    enum class SortBy {
        date,
        title,
        playlist
    }

    @Serializable
    enum class SortDir {
        asc,
        desc
    }
}
