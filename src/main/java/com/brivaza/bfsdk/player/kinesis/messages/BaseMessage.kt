package com.brivaza.bfsdk.player.kinesis.messages

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
abstract class BaseMessage {
    companion object {
        val json = Json {
            // Polymorphic subclasses are tagged under "action" rather than the default "type" key.
            classDiscriminator = "action"
        }
    }
}
