/*
 * Serializable heartbeat record that joins playback progress and buffering figures to the session
 * identifiers that BaseMessage declares, defaulting action to Heartbeat and version to 6, with two
 * properties renamed to "version" and "timestamp" on the wire.
 */
package com.brivaza.bfsdk.player.kinesis.messages

import com.brivaza.bfsdk.models.enums.MessageType
import com.brivaza.bfsdk.models.enums.VMAPContentType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The buffer, live-delay and purchase-order fields are nullable and so may be absent, while the
 * overrides satisfy BaseMessage's members through constructor arguments.
 */
@Serializable
internal class HeartbeatMessage(
    val playbackTime: Long,
    val bufferDuration: Float?,
    val delayFromLive: Long?,
    val timeSpentBuffering: Long,
    val purchaseOrderNumber: String?,
    @SerialName("version") override val kinesis_ingest_version: Long = 6,
    override val playerUUID: String,
    override val broadcastUUID: String,
    override val phpSessionID: String,
    override val playbackType: VMAPContentType,
    @SerialName("timestamp") override val timeStamp: Long,
    override val action: MessageType = MessageType.Heartbeat
): BaseMessage() {

}
