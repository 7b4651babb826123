package com.brivaza.bfsdk.models.appconfig

import kotlinx.serialization.Serializable

/**
 * The account entry of the settings: text shown while nobody is signed in, a title and a description.
 */
@Serializable
class BFUserManagement(
    val noUserMessage: String = "",
    val title: String = "",
    val description: String = "",
)
