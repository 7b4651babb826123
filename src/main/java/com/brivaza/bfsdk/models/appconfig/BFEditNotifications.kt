package com.brivaza.bfsdk.models.appconfig

import kotlinx.serialization.Serializable

/**
 * The notifications entry of the settings.
 */
@Serializable
class BFEditNotifications(
    val title: String = "",
    val description: String = "",
)
