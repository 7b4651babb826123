/*
 * Declares the fields that each serializable ingest message must supply. It also keeps one shared
 * Json configuration in the companion for encoding those messages.
 */
package com.brivaza.bfsdk.player.kinesis.messages

import com.brivaza.bfsdk.models.enums.MessageType
import com.brivaza.bfsdk.models.enums.VMAPContentType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
abstract class BaseMessage {
    abstract val kinesis_ingest_version: Long
    abstract val playerUUID: String
    abstract val broadcastUUID: String
    abstract val phpSessionID: String
    abstract val playbackType: VMAPContentType
    abstract val timeStamp: Long
    abstract val action: MessageType

    companion object {
        val json = Json {
            // When this instance encodes a BaseMessage subtype polymorphically, it writes the
            // subtype's serial name under the key "action".
            classDiscriminator = "action"
        }
    }
}
