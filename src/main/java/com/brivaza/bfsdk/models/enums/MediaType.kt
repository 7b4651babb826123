/*
 * BFPlayer picks Ad whenever ExoPlayer reports that it is playing an ad.
 */
package com.brivaza.bfsdk.models.enums

import kotlinx.serialization.Serializable

/**
 * What the player is showing: the broadcast itself or an inserted ad.
 */
@Serializable
enum class MediaType {
    Content,
    Ad
}
