/*
 * This is the concrete first-play message. It fills in every base field and defaults the version
 * to 6 and the action to FirstPlay, so callers supply only identifiers, playback type and
 * timestamp.
 */
package com.brivaza.bfsdk.player.kinesis.messages

import com.brivaza.bfsdk.models.enums.MessageType
import com.brivaza.bfsdk.models.enums.VMAPContentType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class FirstPlayMessage(
    @SerialName("version")
    override val kinesis_ingest_version: Long = 6,
    override val playerUUID: String,
    override val broadcastUUID: String,
    override val phpSessionID: String,
    override val playbackType: VMAPContentType,
    @SerialName("timestamp")
    override val timeStamp: Long,
    override val action: MessageType = MessageType.FirstPlay,
) : BaseMessage()
