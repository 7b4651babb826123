package com.brivaza.bfsdk.models.general

import kotlinx.serialization.json.Json

/**
 * The one [Json] the SDK reads and writes its models with: property names are the JSON keys, unknown
 * keys are skipped, absent nullable values read as null and defaults are written.
 */
object BFSerializable {
    val serializer: Json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
        // An unknown enum string, or a null for a non-null field, reads as that property's default
        // instead of failing.
        coerceInputValues = true
        encodeDefaults = true
    }
}
