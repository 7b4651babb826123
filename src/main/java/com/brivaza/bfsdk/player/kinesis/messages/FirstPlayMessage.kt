package com.brivaza.bfsdk.player.kinesis.messages

import com.brivaza.bfsdk.models.enums.MessageType
import com.brivaza.bfsdk.models.enums.VMAPContentType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON keys are "version" and "timestamp"; renaming these Kotlin properties leaves the encoded
 * payload unchanged.
 */
@Serializable
class FirstPlayMessage(
    @SerialName("version")
    val kinesis_ingest_version: Long = 6,
    val playerUUID: String,
    val broadcastUUID: String,
    val phpSessionID: String,
    val playbackType: VMAPContentType,
    @SerialName("timestamp")
    val timeStamp: Long,
    val action: MessageType = MessageType.FirstPlay,
) : BaseMessage()
