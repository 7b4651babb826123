package com.brivaza.bfdb.section

import com.brivaza.bfsdk.models.general.BFSortableEnums

/**
 * Which sections to list: those of [site] and [sites], under the sections [sectionIds], matching
 * [title], or holding the broadcast [videoId].
 */
data class SectionSearchParams(
    val site: Long? = null,
    val sites: ArrayList<Long>? = null,
    val sectionIds: ArrayList<Long>? = null,
    val title: String? = null,
    val videoId: Long? = null,
    val sortBy: BFSortableEnums.SortBy? = null,
    val sortDir: BFSortableEnums.SortDir? = null,
)
