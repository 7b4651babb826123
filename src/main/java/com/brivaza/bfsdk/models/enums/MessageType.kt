/*
 * Serialized by name, so renaming a value changes the messages sent.
 */
package com.brivaza.bfsdk.models.enums

import kotlinx.serialization.Serializable

/**
 * The "action" of an analytics (kinesis) message.
 */
@Serializable
enum class MessageType {
    FirstPlay,
    Heartbeat,
    Meta
}
