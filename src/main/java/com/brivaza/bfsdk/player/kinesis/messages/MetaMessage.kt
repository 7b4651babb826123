/*
 * Holds one serializable meta record for the kinesis message stream, with counts of backlogged
 * messages and ingest failures next to the shared player, broadcast and session fields, typed as
 * MessageType.Meta by default.
 */
package com.brivaza.bfsdk.player.kinesis.messages

import com.brivaza.bfsdk.models.enums.MessageType
import com.brivaza.bfsdk.models.enums.VMAPContentType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class MetaMessage (
    private val msgBacklog: Int,
    private val ingestFailures: Int,
    private val usingPassthru: Boolean = false,
    @SerialName("version")
    override val kinesis_ingest_version: Long = 6,
    override val playerUUID: String,
    override val broadcastUUID: String,
    override val phpSessionID: String,
    override val playbackType: VMAPContentType,
    @SerialName("timestamp")
    override val timeStamp: Long,
    override val action: MessageType = MessageType.Meta
): BaseMessage()
