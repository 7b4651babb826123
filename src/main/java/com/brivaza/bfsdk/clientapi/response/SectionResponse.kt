package com.brivaza.bfsdk.clientapi.response

import com.brivaza.bfsdk.models.api.BFSection
import kotlinx.serialization.Serializable

/**
 * Page [page] of [numPages]: [itemCount] of the [numItems] matching sections.
 */
@Serializable
class SectionResponse(
    val page: Long = 1,
    val numPages: Long = 1,
    val numItems: Long = 0,
    val itemCount: Long = 0,
    val sections: List<BFSection> = emptyList(),
)
