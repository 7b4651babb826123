/*
 * Encodes a content view model key as one route-safe string and decodes it back. Both directions
 * must keep the same separator and Base64 alphabet for the round trip to work.
 */
package com.brivaza.bfdb.util

import com.brivaza.bfsdk.viewmodels.content.ContentViewModelConfigureType
import com.brivaza.bfsdk.viewmodels.content.ContentViewModelKey

import java.util.Base64

private const val ID_SEPARATOR = '|'

/**
 * The content id of this key: "<configurationType>|<appConfigUrl>" in URL-safe Base64 without
 * padding, so the id can sit in a navigation route as one path segment.
 */
val ContentViewModelKey.id: String
    get() = encodeContentId("${configurationType.name}$ID_SEPARATOR$appConfigUrl")

/**
 * [text] in URL-safe Base64 without padding: a content id that can sit in a route as one segment.
 */
internal fun encodeContentId(text: String): String =
    Base64.getUrlEncoder().withoutPadding().encodeToString(text.toByteArray(Charsets.UTF_8))

/**
 * The key whose [id] is [appConfigId], or null when [appConfigId] is not such an id (a URL, for
 * example).
 */
fun toContentViewModelKey(appConfigId: String): ContentViewModelKey? {
    val decoded = try {
        // A string outside the URL-safe alphabet, such as a URL containing '/', throws here and
        // gives null. Missing padding is accepted.
        String(Base64.getUrlDecoder().decode(appConfigId), Charsets.UTF_8)
    } catch (e: IllegalArgumentException) {
        return null
    }
    // The text is split at the first separator, so the URL part may itself contain '|'.
    val separator = decoded.indexOf(ID_SEPARATOR)
    if (separator < 0) return null
    // The type name must match exactly, including case.
    val type = ContentViewModelConfigureType.values()
        .firstOrNull { it.name == decoded.substring(0, separator) } ?: return null
    return ContentViewModelKey(decoded.substring(separator + 1), type)
}
