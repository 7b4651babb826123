package com.brivaza.bfsdk.models.appconfig

import kotlinx.serialization.Serializable

/**
 * The sponsors a sponsors row shows.
 */
@Serializable
class BFSponsorsParams(
    val sponsors: ArrayList<BFSponsor> = arrayListOf(),
)
