/*
 * Describes one page of the app config: its title, optional banner and rows.
 */
package com.brivaza.bfsdk.models.appconfig

import com.brivaza.bfsdk.models.general.URLSerializer
import kotlinx.serialization.Serializable
import java.net.URL

/**
 * A page of rows; an [Type.Image] layout shows [backgroundUrl] as a banner above its rows.
 */
@Serializable
class BFLayout(
    var mobileTitle: String? = null,
    val type: Type = Type.Rows,
    @Serializable(with = URLSerializer::class)
    var backgroundUrl: URL? = null,
    val rows: ArrayList<BFRow> = arrayListOf(),
) {
    @Serializable
    enum class Type {
        /**
         * The default when the JSON omits type. An unknown type string read with
         * BFSerializable.serializer also becomes Rows.
         */
        Rows,
        Image
    }
}
