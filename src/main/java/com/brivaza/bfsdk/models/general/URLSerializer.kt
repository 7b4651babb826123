/*
 * Lets model fields of type URL travel as plain JSON strings.
 */
package com.brivaza.bfsdk.models.general

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.net.URL

/**
 * Writes a [URL] as its string form and reads it back with the [URL] constructor.
 */
object URLSerializer : KSerializer<URL> {
    /**
     * Declared as a string primitive, so the JSON value is a bare string rather than an object.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("java.net.URL", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: URL) {
        encoder.encodeString(value.toString())
    }

    /**
     * A string the URL constructor rejects, such as one without a protocol, throws
     * MalformedURLException out of the decode.
     */
    override fun deserialize(decoder: Decoder): URL = URL(decoder.decodeString())
}
