/*
 * Decodes one broadcast from the backend JSON with every field defaulted, so a reply missing keys
 * still yields an object. URL fields go through URLSerializer. toJsonString writes the broadcast
 * with the same shared Json, so the string can be read back with BFSerializable.serializer.
 */
package com.brivaza.bfsdk.models.api

import com.brivaza.bfsdk.models.general.BFBroadcastEnums
import com.brivaza.bfsdk.models.general.BFSerializable
import com.brivaza.bfsdk.models.general.URLSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import java.net.URL

/**
 * One broadcast (a live or recorded event) as the video backend describes it. [streamUrl] is the
 * media URL the player plays; [embedSrcUrl] is the web page that shows the broadcast (shared with
 * others); [dateStr] is the start in ISO 8601; [domain] is the video cloud the broadcast belongs to.
 */
@Serializable
class BFBroadcast(
    val id: Long = 0,
    val siteId: Long = 0,
    val siteSlug: String? = null,
    val siteTitle: String = "",
    val sectionId: Long = 0,
    val sectionTitle: String = "",
    val streamUrl: String? = null,
    val playlistIds: List<Long>? = null,
    val sectionSlug: String? = null,
    val venue: String? = null,
    val customerId: Long? = null,
    val title: String = "",
    val description: String? = null,
    val embedSrcUrl: String? = null,
    var status: BFBroadcastEnums.Status = BFBroadcastEnums.Status.Upcoming,
    val isRegionBlocking: Boolean = false,
    val regionBlockingMessage: String = "",
    val isPublic: Boolean = true,
    val isPayPerView: Boolean = false,
    val tags: List<String> = emptyList(),
    val vmapUrl: String? = null,
    val hasClosedCaptions: Boolean = false,
    val dateStr: String = "",
    val requireLogin: BFRequireLogin = BFRequireLogin.No,
    val timeZone: String = "UTC",
    @Serializable(with = URLSerializer::class)
    val smallImage: URL? = null,
    @Serializable(with = URLSerializer::class)
    val mediumImage: URL? = null,
    @Serializable(with = URLSerializer::class)
    val largeImage: URL? = null,
    val domain: String = "",
) {
    /**
     * Whether a viewer must sign in before the broadcast plays.
     */
    @Serializable
    enum class BFRequireLogin {
        /**
         * Values match the JSON strings by name. An unrecognised string read with the shared Json
         * becomes the default No, because coerceInputValues replaces unknown enum values with the
         * default.
         */
        No,
        Login
    }

    /**
     * Defaults are written and null fields are left out. Reading the string back restores the
     * omitted fields as null through their defaults.
     */
    fun toJsonString(): String = BFSerializable.serializer.encodeToString(this)
}
