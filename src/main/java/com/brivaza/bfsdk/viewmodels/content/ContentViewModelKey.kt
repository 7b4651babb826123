package com.brivaza.bfsdk.viewmodels.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Names a piece of content: the app config at a URL and how it is configured. Written to JSON as
 * {"appConfigUrl": .., "configurationType": ..}.
 */
@Serializable
class ContentViewModelKey(
    @SerialName("appConfigUrl")
    val contentUrl: String,
    val configurationType: ContentViewModelConfigureType = ContentViewModelConfigureType.Normal,
) {
    /**
     * The URL of the content's app config.
     */
    val appConfigUrl: String
        get() = contentUrl
}
