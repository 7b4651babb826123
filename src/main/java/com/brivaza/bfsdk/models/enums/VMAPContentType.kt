/*
 * Serialized by name, so renaming a value changes the reported playbackType.
 */
package com.brivaza.bfsdk.models.enums

import kotlinx.serialization.Serializable

/**
 * The kind of VMAP slot being played, reported as playbackType in analytics messages.
 */
@Serializable
enum class VMAPContentType {
    Content,
    PreRoll,
    MidRoll,
    PostRoll
}
